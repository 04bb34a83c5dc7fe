/*
 * Shows the user's referral screen: on creation it reads the stored customer id, styles the text
 * with bundled Dosis fonts, then runs two background HTTP GETs one after the other. The first
 * fetches the invite code, shows it, and leaves sharing enabled only when the code is non-blank;
 * its onPostExecute launches the second, which fetches a count and subtracts it from 25 to show
 * the invites left. The fetched code is kept in the shared ref field so the invite button can send
 * it, with the store link, through a plain-text share chooser. The options menu is rebuilt from
 * the drawer menu with cart and notification hidden.
 */
package com.albenor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ShareandEarn extends Fragment {

    View rootView;
    TextView shtext1, shtext2, shtext3, referandearn, sharecode, inviteleft, referalearn;
    Button invitefriend;
    /**
     * Created in getRefCode.onPreExecute and dismissed in its onPostExecute; null until the first
     * request starts.
     */
    ProgressDialog pDialog;
    /**
     * custid is read once in onCreateView and sent in both request URLs; ref stays null until the
     * invite-code request succeeds, then holds the raw, untrimmed response body.
     */
    String custid, ref;

    /**
     * Splash opens the same preference file, so both read the same cust_id entry.
     */
    public static final String MyPREF = "Session";
    SharedPreferences myvlcc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shareand_earn, container, false);
        setHasOptionsMenu(true);

        Typeface fontregular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Regular.ttf");

        Typeface fontbold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Bold.ttf");

        Typeface fontmedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Medium.ttf");

        shtext1 = (TextView) rootView.findViewById(R.id.shtext1);

        shtext2 = (TextView) rootView.findViewById(R.id.shtext2);

        shtext3 = (TextView) rootView.findViewById(R.id.shtext3);

        referandearn = (TextView) rootView.findViewById(R.id.referandearn);

        sharecode = (TextView) rootView.findViewById(R.id.sharecode);

        inviteleft = (TextView) rootView.findViewById(R.id.inviteleft);

        referalearn = (TextView) rootView.findViewById(R.id.referalearn);

        invitefriend = (Button) rootView.findViewById(R.id.invitefriend);


        shtext1.setTypeface(fontregular);
        shtext2.setTypeface(fontregular);
        shtext3.setTypeface(fontregular);
        referandearn.setTypeface(fontregular);
        sharecode.setTypeface(fontregular);
        inviteleft.setTypeface(fontregular);
        referalearn.setTypeface(fontregular);
        invitefriend.setTypeface(fontmedium);


        myvlcc = getContext().getSharedPreferences(MyPREF, Context.MODE_PRIVATE);
        // Falls back to the literal "default" when no id is stored, and that value is then sent to
        // the server as the customer id.
        custid = myvlcc.getString("cust_id", "default");

        // Placeholder that stays until getRefCode1 parses a count, and also stays if that parse
        // fails.
        inviteleft.setText("25 Invites left");
        // Starts the request chain; getRefCode1 is launched from this task's onPostExecute, so the
        // two requests never overlap.
        new getRefCode().execute();

        invitefriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses ref as received, untrimmed, unlike the trimmed text shown on screen;
                // whenever the button is still enabled after the fetch, ref holds the fetched
                // body.
                String message = "https://play.google.com/store/apps/details?id=com.albenor" + "  " + "RefCode=" +ref;
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, message);

                // The chooser lists the target apps on every tap instead of going to one
                // remembered app.
                startActivity(Intent.createChooser(share, "Share Via.."));
            }
        });

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing first drops items already added for this menu so the drawer items are not added
        // twice; cart and notification are then hidden on this screen.
        menu.clear();
        inflater.inflate(R.menu.drawer, menu);

        MenuItem cart = menu.findItem(R.id.cart);
        cart.setVisible(false);

        MenuItem notification = menu.findItem(R.id.notification);
        notification.setVisible(false);

    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.cart);
        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

        }
        // No case is handled here, so every item goes to the superclass.
        return super.onOptionsItemSelected(item);
    }


    private class getRefCode extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so the user cannot tap the invite button until onPostExecute
            // dismisses it.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String json = "";
            String url = "http://referral.example/api/getrefcode.php?customerid=" + custid;

            try {
                HttpClient httpclient = new DefaultHttpClient();

                HttpGet httpget = new HttpGet(url);


                HttpResponse response = httpclient.execute(httpget);

                HttpEntity entity = response.getEntity();
                // The whole body is used as the code itself, with no parsing.
                json = EntityUtils.toString(entity);
                Log.d("Ref>>", json);
                // Written on the worker thread; read later on the main thread by the share click
                // listener.
                ref=json;

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(String code) {
            super.onPostExecute(code);
            // Trimming drops surrounding whitespace: a body of " AB12\n" is shown as AB12.
            sharecode.setText("SHARE YOUR INVITE CODE \n "+code.trim());
            pDialog.dismiss();
            // A blank code disables sharing for the rest of this view; nothing in this fragment
            // enables the button again.
            if (code.trim().equals("")) {
                Toast.makeText(rootView.getContext(), "Invite code not loaded, please try again.", Toast.LENGTH_LONG).show();
                invitefriend.setEnabled(false);
            }

            // Runs whether or not the code loaded, so the invite count is still fetched after a
            // failure.
            new getRefCode1().execute();
        }
    }

    /**
     * Fetches a count for this customer and turns it into remaining invites; it shows no dialog,
     * so the screen stays usable while it runs.
     */
    private class getRefCode1 extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... arg0) {
            String json = "";
            String url = "http://referral.example/api/getrefcodeinstalled.php?customerid=" + custid;

            try {
                HttpClient httpclient = new DefaultHttpClient();

                HttpGet httpget = new HttpGet(url);


                HttpResponse response = httpclient.execute(httpget);

                HttpEntity entity = response.getEntity();
                json = EntityUtils.toString(entity);
                Log.e("Ref>>", json);


            } catch (ClientProtocolException e) {
                e.printStackTrace();
                Log.e("error", String.valueOf(e));
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("error", String.valueOf(e));
            }
            // Returns "" on failure, which the parse in onPostExecute rejects.
            return json;
        }

        @Override
        protected void onPostExecute(String installedCount) {
            super.onPostExecute(installedCount);

            Log.e("onpost", installedCount);

            int refno;
            try {
                // Trimming lets a body with a trailing newline still parse; "" or non-numeric text
                // throws and leaves the "25 Invites left" text.
                refno=Integer.parseInt(installedCount.trim());
            } catch (NumberFormatException e) {
                // no usable count from the server; keep the default text
                return;
            }
            // Example: a body of "3" gives 25 - 3 = 22, shown as "22 Invites left".
            int invitesleft=25-refno;


            inviteleft.setText(invitesleft+ " Invites left");

        }
    }

}
