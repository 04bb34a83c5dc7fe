/*
 * Shows the customer's profile twice: first from the getcustprofile answer cached in the Session
 * preferences, then from a fresh server fetch run in the background. Both pass through
 * showProfile, which parses an answer into the string fields and fills the text views and photo.
 * Those same fields are what the Edit button packs into EditProfile's arguments. The button is
 * enabled only once an answer has parsed, and a fresh answer is cached only when it parses.
 */
package com.albenor;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer's profile. It shows the cached "custlist" at once, then fetches the profile again
 * (as DrawerActivity does) and stores it, so the values saved by EditProfile are shown. Edit opens
 * EditProfile with the arguments it reads.
 */
public class MyProfile extends Fragment {
    View rootView;
    CircleImageView profile_image;
    TextView profile_name, profile_email, profile_mobile, profile_gender, profile_dob, profile_address,
            profile_area, profile_city, profile_state, profile_pincode;
    Button edit_profile;
    /**
     * The Session preferences, opened in onCreateView before anything reads the cache or cust_id.
     */
    SharedPreferences myvlcc;
    public static final String MyPREF = "Session";
    /**
     * Set by showProfile from the latest parsed answer. They stay null until one parses, and each
     * later answer overwrites them.
     */
    String cust_id, name, email, mobile, gender, dob, add1, add2, area, city, state, pincode, imgurl;

    public MyProfile() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_myprofile, container, false);
        setHasOptionsMenu(true);
        Typeface fontregular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Regular.ttf");
        Typeface fontbold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Bold.ttf");
        Typeface fontmedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Medium.ttf");

        profile_image = (CircleImageView) rootView.findViewById(R.id.profile_image);
        profile_name = (TextView) rootView.findViewById(R.id.profile_name);
        profile_email = (TextView) rootView.findViewById(R.id.profile_email);
        profile_mobile = (TextView) rootView.findViewById(R.id.profile_mobile);
        profile_gender = (TextView) rootView.findViewById(R.id.profile_gender);
        profile_dob = (TextView) rootView.findViewById(R.id.profile_dob);
        profile_address = (TextView) rootView.findViewById(R.id.profile_address);
        profile_area = (TextView) rootView.findViewById(R.id.profile_area);
        profile_city = (TextView) rootView.findViewById(R.id.profile_city);
        profile_state = (TextView) rootView.findViewById(R.id.profile_state);
        profile_pincode = (TextView) rootView.findViewById(R.id.profile_pincode);
        edit_profile = (Button) rootView.findViewById(R.id.edit_profile);

        profile_name.setTypeface(fontbold);
        profile_email.setTypeface(fontregular);
        profile_mobile.setTypeface(fontregular);
        profile_gender.setTypeface(fontregular);
        profile_dob.setTypeface(fontregular);
        profile_address.setTypeface(fontregular);
        profile_area.setTypeface(fontregular);
        profile_city.setTypeface(fontregular);
        profile_state.setTypeface(fontregular);
        profile_pincode.setTypeface(fontregular);
        edit_profile.setTypeface(fontmedium);

        myvlcc = getActivity().getSharedPreferences(MyPREF, Context.MODE_PRIVATE);
        // getArguments must not be null here; a bundle without cust_id falls back to the stored
        // value below.
        cust_id = getArguments().getString("cust_id");
        if (cust_id == null) {
            // DrawerActivity has no cust_id when it was opened from a notification.
            cust_id = myvlcc.getString("cust_id", null);
        }
        // With no cached answer the "default" string is not JSON, so showProfile returns false and
        // Edit stays disabled until the fetch succeeds.
        edit_profile.setEnabled(showProfile(myvlcc.getString("custlist", "default")));
        // The fetch reads cust_id, so it is started only after cust_id has been resolved above.
        new getProfile().execute();

        edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each value comes from the last answer showProfile accepted, since Edit can only
                // be tapped once one has been accepted.
                Bundle bundle = new Bundle();
                bundle.putString("cust_id", cust_id);
                bundle.putString("imgurl", imgurl);
                bundle.putString("Email", email);
                bundle.putString("Mobile", mobile);
                bundle.putString("Pincode", pincode);
                bundle.putString("Address1", add1);
                bundle.putString("Address2", add2);
                bundle.putString("Name", name);
                bundle.putString("Gender", gender);
                bundle.putString("DOB", dob);
                bundle.putString("Area", area);
                bundle.putString("State", state);
                bundle.putString("City", city);
                EditProfile editProfile = new EditProfile();
                editProfile.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment_container, editProfile).addToBackStack("profile").commit();
            }
        });
        return rootView;
    }

    /** Fills the screen from a getcustprofile answer; false if it is not one. */
    boolean showProfile(String response) {
        try {
            // The answer is an object whose customer_info array holds records, and the last one is
            // used. An empty array makes getJSONObject(-1) throw, which ends in false.
            JSONArray ja = new JSONObject(response).getJSONArray("customer_info");
            JSONObject c = ja.getJSONObject(ja.length() - 1);
            // getString throws when any of these six keys is missing, so the whole answer counts
            // as invalid. The keys read with optString below fall back to an empty string instead.
            name = c.getString("vlcc_customer_name");
            email = c.getString("vlcc_customer_email");
            mobile = c.getString("vlcc_customer_mobile");
            imgurl = c.getString("vlcc_customer_photo");
            add1 = c.getString("vlcc_customer_add1");
            add2 = c.getString("vlcc_customer_add2");
            gender = c.optString("vlcc_customer_gender");
            area = c.optString("vlcc_area_name");
            city = c.optString("vlcc_city_name");
            state = c.optString("vlcc_state_name");
            pincode = c.optString("vlcc_pincode");
            // The server sends dd-MMM-yyyy, or "null" when none is stored: what EditProfile parses.
            dob = c.optString("vlcc_customer_dob", "null");
        } catch (JSONException e) {
            // The views are not touched on failure, but fields read before the failing key already
            // hold the new values.
            return false;
        }
        profile_name.setText(name);
        profile_email.setText(email);
        profile_mobile.setText(mobile);
        profile_gender.setText(gender);
        // The "null" marker is kept in the field for EditProfile but shown as an empty line.
        profile_dob.setText(dob.equals("null") ? "" : dob);
        // Joined with one space and trimmed, so an empty second line leaves no trailing space.
        profile_address.setText((add1 + " " + add2).trim());
        profile_area.setText(area);
        profile_city.setText(city);
        profile_state.setText(state);
        profile_pincode.setText(pincode);
        // The photo value is a file name appended to the base path of customer photos.
        Picasso.with(getActivity()).load("http://wellness.example/APP/customer/common/customer_photo/" + imgurl).into(profile_image);
        return true;
    }

    private class getProfile extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Stays null when the request fails, because both exception types are caught here.
            // onPostExecute then leaves the screen as it is.
            String custlist = null;
            String url = "https://wellness.example/APP/apinew/getcustprofile.php?custid=" + cust_id;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(url);
                HttpResponse response = httpclient.execute(httpget);
                custlist = EntityUtils.toString(response.getEntity());
                Log.d("RES>>", custlist);
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }
            return custlist;
        }

        @Override
        protected void onPostExecute(String custlist) {
            super.onPostExecute(custlist);
            // The task can finish after the fragment has left its activity, and then getActivity
            // would be null in showProfile.
            if (custlist == null || !isAdded()) {
                return;
            }
            if (showProfile(custlist)) {
                edit_profile.setEnabled(true);
                // Besides the whole answer, the photo name, name, mobile and email are stored
                // under their own keys.
                SharedPreferences.Editor editor = myvlcc.edit();
                editor.putString("custlist", custlist);
                editor.putString("Profileimg", imgurl);
                editor.putString("cust_name", name);
                editor.putString("cust_mobile", mobile);
                editor.putString("cust_email", email);
                editor.commit();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.drawer, menu);
        MenuItem item1 = menu.findItem(R.id.cart);
        item1.setVisible(false);
        MenuItem item2 = menu.findItem(R.id.notification);
        item2.setVisible(false);
    }
}
