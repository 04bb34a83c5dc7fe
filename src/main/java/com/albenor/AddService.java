/*
 * Shows bookable sub-services grouped by service in an expandable list and adds a tapped
 * sub-service to an existing appointment. onCreateView reads the appointment id from the
 * arguments, then prepareListData builds the groups. It does this by joining three JSON strings
 * cached in the "Session" preferences: services to sub-services by service id, then sub-services
 * to rates by sub-service id. ExpandableListAdapter draws the groups and children. A tap on a
 * child's cart icon copies its time, price and id into fragment fields, and
 * BookingUpsaleappointment then sends those fields, with the appointment id, to the server.
 */
package com.albenor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddService extends Fragment {
    View rootview;
    /**
     * Shared with the adapter by reference; prepareListData clears and refills this same list, so
     * the adapter always sees its current contents.
     */
    ArrayList<ServiceGroup1> imglist = new ArrayList<ServiceGroup1>();
    ExpandableListView elview;
    ExpandableListAdapter ela;
    Typeface fontregular, fontbold, fontmedium;
    TextView notificationBubble;
    int total = 0;
    public static final String MyPREF = "Session";
    ProgressDialog pDialog;
    SharedPreferences myvlcc;
    //Attributes
    ArrayList<Child1> chlist = new ArrayList<Child1>();
    /**
     * Raw rate-list JSON read once in onCreateView and parsed again for every sub-service that
     * matches a service.
     */
    String ratelist;
    /**
     * Fields written by the cart-icon click and read by BookingUpsaleappointment's background
     * work, together with apmt from the fragment arguments.
     */
    String apmt, from, total1, totaltiming, service_id;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.addserv, container, false);

        setHasOptionsMenu(true);
        elview = (ExpandableListView) rootview.findViewById(R.id.lvExp);


        fontregular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Regular.ttf");
        fontbold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Bold.ttf");
        fontmedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Medium.ttf");

//read from sharedpreferences

        myvlcc = getContext().getSharedPreferences("Session", Context.MODE_PRIVATE);


        // Falls back to the literal "default", which is not valid JSON, so the first matched
        // sub-service in prepareListData throws JSONException.
        ratelist = myvlcc.getString("ratelist", "default");


        Log.e("ewal2", ratelist);

        // The fragment must be created with an arguments Bundle; if there is none, getArguments()
        // returns null and this line throws.
        apmt = getArguments().getString("apmtid");

        // Creating the adapter before filling the list still works, because prepareListData
        // mutates and returns the same imglist instance the adapter holds.
        ela = new ExpandableListAdapter(getActivity(), imglist);
        imglist = prepareListData();
        elview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Remembers the last expanded group so that only one group stays open; for example,
            // expanding 2 and then 5 collapses 2.
            int previousItem = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousItem)
                    elview.collapseGroup(previousItem);
                previousItem = groupPosition;
            }
        });


        elview.setAdapter(ela);
        // Hides the built-in indicator; getGroupView shows its own plus or minus arrow instead.
        elview.setGroupIndicator(null);
        return rootview;
    }


    //prepare for array for listview

    private ArrayList<ServiceGroup1> prepareListData() {

        // Clearing first keeps repeated calls from appending duplicate groups.
        imglist.clear();
        //Read from Shared Preferences and build the service groups
        try {
            myvlcc = getContext().getSharedPreferences("Session", Context.MODE_PRIVATE);
            String servicelist = myvlcc.getString("servicelist", "default");
            String subservicelist = myvlcc.getString("subservicelist", "default");


            Log.e("ewal", servicelist);
            Log.e("ewal1", subservicelist);

            // Expects an object with a "service_info" array; a missing preference yields "default"
            // and the catch below returns an empty list.
            JSONObject jObj = new JSONObject(servicelist);
            JSONArray services = jObj.getJSONArray("service_info");

            String imgpath = "";
            for (int lim = 0; lim < services.length(); lim++) {
                JSONObject service = services.getJSONObject(lim);
                String img = service.getString("xxhdpi");
                // "no_pic" means the service has no image, so the group gets a null image path
                // instead of a URL.
                if (!img.equals("no_pic")) {
                    new ConnectDB(getContext());
                    imgpath = "http://www.clinic.example/APP/setting/common/xxhdpi/" + img;
                } else {
                    imgpath = null;
                }


                // The sub-service list is parsed again for each service and scanned in full, so
                // building all groups costs services × sub-services steps.
                JSONObject sservice = new JSONObject(subservicelist);
                JSONArray subservices = sservice.getJSONArray("sservice_info");
                chlist = new ArrayList<Child1>();


                for (int lim1 = 0; lim1 < subservices.length(); lim1++) {
                    String serviceid = service.getString("vlcc_service_id");
                    JSONObject subservice = subservices.getJSONObject(lim1);
                    Log.e("main", serviceid + "==" + subservice.getString("vlcc_services_id"));
                    // Both ids are trimmed before comparing, so stray spaces in either JSON source
                    // still link a sub-service to its service.
                    if (serviceid.trim().equals(subservice.getString("vlcc_services_id").trim())) {
                        Child1 ch = new Child1();
                        Log.e("ss", subservice.getString("vlcc_sub_services_name"));
                        ch.setService(subservice.getString("vlcc_sub_services_name"));
                        ch.settime(subservice.getString("vlcc_sub_services_time"));

                        ch.setid(subservice.getString("vlcc_sub_services_id"));


                        ch.setDescription(subservice.getString("vlcc_sub_services_desc"));

//rate list
                        Log.e("ewal2", ratelist);

                        JSONObject rateobj = new JSONObject(ratelist);

                        JSONArray ratearray = rateobj.getJSONArray("sservice_rinfo");

                        for (int lim2 = 0; lim2 < ratearray.length(); lim2++) {

                            JSONObject rate = ratearray.getJSONObject(lim2);

                            // Unlike the service match, this comparison is not trimmed; if several
                            // rate entries share an id, the last one sets the price.
                            if (rate.getString("vlcc_sub_services_id").equals(subservice.getString("vlcc_sub_services_id"))) {
                                Log.e("rate", rate.getString("vlcc_sub_services_id") + " " + rate.getString("vlcc_services_rate_amount"));

                                ch.setPrice(rate.getString("vlcc_services_rate_amount"));


                            }
                        }


                        chlist.add(ch);


                    }
                }

                // A group is added even if no sub-service matched, in which case it has an empty
                // child list.
                ServiceGroup1 group = new ServiceGroup1();
                group.setImage(imgpath);
                group.setHeading(service.getString("vlcc_service_name"));
                group.setDesc(service.getString("vlcc_services_desc"));
                group.setItems(chlist);

                imglist.add(group);

            }


            return imglist;
        } catch (JSONException e) {

            // Groups finished before the failing entry stay in imglist and are returned; the group
            // being built at the time is dropped.
            Log.e("erroe", String.valueOf(e));
        }
        return imglist;
    }


    //custom expandable list

    public class ExpandableListAdapter extends BaseExpandableListAdapter {
        View v;

        //Attributes
        private Context context;
        /**
         * The same list object as the fragment's imglist, not a copy.
         */
        private ArrayList<ServiceGroup1> groups;
        /**
         * These arrays are rebuilt from scratch on every getChildrenCount call, so they hold
         * nothing between calls.
         */
        boolean[][] mCheckedState;
        String[][] servicename;
        Integer[][] nop1;
        ArrayList<String> nolist = new ArrayList<>();

        ArrayAdapter<String> peopleadapter;


        //constructor
        public ExpandableListAdapter(Context context, ArrayList<ServiceGroup1> groups) {
            this.context = context;
            this.groups = groups;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Positions come from the list view, so they index the group's child list directly.
            ArrayList<Child1> chList = groups.get(groupPosition).getItems();
            return chList.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; every widget on it is reset below, so no old
            // values show through.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.child_group1, null);
            }


            final Child1 child = (Child1) getChild(groupPosition, childPosition);


            // View references are kept on the model object itself, so each Child1 points at
            // whichever row last displayed it.
            child.tvp = (TextView) convertView.findViewById(R.id.textViewprice);
            child.cb = (TextView) convertView.findViewById(R.id.checkBoxser);
            child.addcart = (ImageView) convertView.findViewById(R.id.addcart);


            child.cb.setTypeface(fontmedium);
            child.cb.setText(child.getService());

            convertView.setTag(child);
            Log.e("in", "424");


            // The tapped child's values go into the fragment fields first, because the task reads
            // them from there.
            child.addcart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    totaltiming = child.getTime();
                    total1 = child.getPrice();
                    service_id = child.getId();
                    new BookingUpsaleappointment().execute();

                }
            });

            child.tvp.setTypeface(fontmedium);
            // Shows the rate found in prepareListData, prefixed with the rupee sign.
            child.tvp.setText("₹ " + child.getPrice().toString());

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            ArrayList<Child1> chList = groups.get(groupPosition).getItems();
            // Sized groups × this group's child count, using the group passed in.
            mCheckedState = new boolean[groups.size()][chList.size()];
            nop1=new Integer[groups.size()][chList.size()];
            servicename = new String[groups.size()][chList.size()];


            for (Integer[] row: nop1) {
                // A new Integer array starts filled with nulls, so each row is set to zero
                // explicitly.
                Arrays.fill(row, 0);
            }
            return chList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ServiceGroup1 group = (ServiceGroup1) getGroup(groupPosition);
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_group, null);
            }
            ImageView iv = (ImageView) convertView.findViewById(R.id.imageViewservice);
            ImageView arrow = (ImageView) convertView.findViewById(R.id.imageViewarrow);
            TextView heading = (TextView) convertView.findViewById(R.id.textViewhead);
            TextView desc = (TextView) convertView.findViewById(R.id.textViewdesc);


            Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Medium.ttf");
            Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Bold.ttf");


            // The arrow follows the state the list passes in: minus when open, plus when closed.
            if (isExpanded) {
                //Change the icon to indicate the expand state
                arrow.setImageResource(R.mipmap.neg);
            } else {
                arrow.setImageResource(R.mipmap.plus);
            }


            heading.setTypeface(fontbold);
            heading.setText(group.getHeading());
            desc.setTypeface(fontmedium);
            desc.setText(group.getDesc());

            // Loads the service image URL from prepareListData; for "no_pic" services the path is
            // null.
            Picasso.with(this.context).load(group.getImage()).into(iv);

            return convertView;

        }

        @Override
        public boolean hasStableIds() {
            // Ids are just positions, which stay stable because the list is only rebuilt in
            // onCreateView.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }






    /**
     * Sends one upsale entry for the tapped sub-service and reports the outcome in a toast.
     */
    private class BookingUpsaleappointment extends AsyncTask<Void, Void, String> {


        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so the user has to wait until onPostExecute dismisses it.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please Wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(Void... arg0) {


            String status = "";
            String url = "";

            // Built from apmt and the three fields set by the cart click; payment status and
            // amount are always sent as 0.
            url = "http://clinic.example/APP/apinew/appointment_upsale_insert.php?appontid=" + apmt + "&ttime=" + totaltiming + "&tamount=" + total1 + "&serviceid=" + service_id + "&pstatus=0&pamount=0" ;



            Log.e("url", url);
            // Only spaces are escaped; every other character is passed through unchanged.
            url = url.replace(" ", "%20");
            Log.e("url", url);
            try {

                HttpClient httpclient = new DefaultHttpClient();

                HttpGet httpget = new HttpGet(url);
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entity = response.getEntity();
                // On any network error this line is skipped and status stays empty.
                status = EntityUtils.toString(entity);
                Log.d("RES21>>", status);

            } catch (ClientProtocolException e) {


            } catch (IOException e) {


            }


            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("booking", result);

            if (pDialog.isShowing()) {

                pDialog.dismiss();
            }
            // An empty body (network failure) or the literal reply "failed" both count as failure;
            // any other reply is shown as success.
            if (result.equals("failed") || result.isEmpty()) {

                Toast.makeText(getActivity(), "Due to some technical issue your request has not been completed", Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(getActivity(), "Added to running appointment", Toast.LENGTH_LONG).show();
            }




        }
    }




}
