/*
 * Shows one booked appointment. onCreateView reads the appointment id from the fragment arguments
 * and the customer id from the "Session" preferences, then starts getappointmentsTask. That task
 * fetches all of the customer's appointments and keeps the fields of the one whose id matches. Its
 * onPostExecute fills the status, location, address and amount views from those shared fields, and
 * only then starts getServiceDetail, so the service list is requested after the appointment lookup
 * succeeds. Cancel asks for confirmation before Cancelappointment sends the cancellation and
 * switches to MyBooking; reschedule places a phone call instead.
 */
package com.albenor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class BookingDetails extends Fragment {
    View rootView;
    /**
     * Summary views filled by getappointmentsTask.onPostExecute; tamount, due_amount and mode_pay
     * all receive the same appointment total.
     */
    TextView addresstxt,tamount,due_amount,mode_pay,appoint_at;
    /**
     * Shared by the two loading tasks; getServiceDetail starts only after getappointmentsTask has
     * dismissed it, so replacing the field never leaves an earlier dialog open.
     */
    private ProgressDialog pDialog;
    /**
     * Together with durationlist, seramtlist and noplist this forms a set of parallel lists:
     * getServiceDetail appends one entry to each per service row, so index i in every list
     * describes the same service.
     */
    ArrayList<String> servicelist = new ArrayList<String>();
    ArrayList<String> durationlist = new ArrayList<String>();
    ArrayList<String> seramtlist = new ArrayList<String>();
    ListView bookedserlistview;
    BookedServicesAdapter servicesAdapter;
    /**
     * Most of these are written on the background thread by getappointmentsTask and read in its
     * onPostExecute. apmtstatus stays null unless a matching appointment was parsed, and
     * onPostExecute treats null as failure. appointid comes from the arguments and custid from
     * preferences.
     */
    String custid,cuname,mobileno,address,status,appamt,apptime,slot,date,appointid,diff,feedbackflag,appointment_at,apmtstatus,expertname;
    SharedPreferences myvlcc;
    Button cancel,reschedule;
    LinearLayout bot_lay;
    ImageView imgstart,img_cancel,img_completed;
    TextView text_start,text_cancel,text_completed,details;
    LinearLayout bottom_lay;

    /**
     * Holds each service row's appointment_nop value, passed to BookedServicesAdapter alongside
     * the other three lists.
     */
    ArrayList<String> noplist = new ArrayList<String>();


    /**
     * Name of the private preferences file from which the logged-in customer's id is read under
     * "cust_id".
     */
    public static final String MyPREF="Session";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_booking_details, container, false);


       // Needed so the framework calls this fragment's onCreateOptionsMenu.
       setHasOptionsMenu(true);


        Typeface fontregular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Regular.ttf");
        Typeface fontbold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Bold.ttf");
        Typeface fontmedum = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Medium.ttf");

        bookedserlistview = (ListView) rootView.findViewById(R.id.mybooking_ser);
        addresstxt = (TextView) rootView.findViewById(R.id.address);
        tamount = (TextView) rootView.findViewById(R.id.tamount);
        due_amount = (TextView) rootView.findViewById(R.id.due_amount);
        mode_pay = (TextView) rootView.findViewById(R.id.mode_pay);
        appoint_at=(TextView)rootView.findViewById(R.id.appoint_at);
        imgstart = (ImageView) rootView.findViewById(R.id.imgstart);
        img_cancel = (ImageView) rootView.findViewById(R.id.img_cancel);
        img_completed = (ImageView) rootView.findViewById(R.id.img_completed);
        text_start = (TextView) rootView.findViewById(R.id.text_start);
        text_cancel = (TextView) rootView.findViewById(R.id.text_cancel);
        text_completed = (TextView) rootView.findViewById(R.id.text_completed);


        cancel=(Button)rootView.findViewById(R.id.cancel);
        reschedule=(Button)rootView.findViewById(R.id.reschedule);
        bot_lay=(LinearLayout)rootView.findViewById(R.id.bot_lay);
        bottom_lay=(LinearLayout)rootView.findViewById(R.id.bottom_lay);


        // CALL_PHONE is requested when the screen opens because the reschedule button places the
        // call directly with ACTION_CALL. When the system says a rationale should be shown,
        // nothing is done. requestPermissions runs only on API 23 and above, where runtime
        // permissions exist.
        final String permission = Manifest.permission.CALL_PHONE;
        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {

            } else {
                // Ask for permission
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{permission}, 1);
                }
            }
        }
        // The caller must put the appointment id in the arguments under "apmtid"; it is later
        // matched against the server's appointment ids and sent to the service and cancel
        // requests.
        appointid = getArguments().getString("apmtid");
        Log.e("appid",appointid);




        myvlcc= getContext().getSharedPreferences(MyPREF, Context.MODE_PRIVATE);
        // Falls back to "default" when no customer id is stored, and that value is then sent as
        // the custid query parameter.
        custid= myvlcc.getString("cust_id", "default");




        // Starts the loading chain; the service details are fetched from this task's
        // onPostExecute, not from here.
        new getappointmentsTask().execute();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancelling needs confirmation: only "Yes" runs Cancelappointment, and "No" just
                // closes the dialog.
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setMessage("Are you sure you want to cancel this appointment?");
                alertDialogBuilder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                new Cancelappointment().execute();
                            }
                        });

                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
        reschedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Reschedule is handled by phone, dialling a fixed number directly. Any
                    // exception, for example when the call permission is missing, is caught so the
                    // tap has no visible effect.
                    String contact_number = "+910000000000";
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" +contact_number));
                    startActivity(callIntent);

                }catch (Exception e){}

            }
        });



        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu,inflater);

        // Removes items added by the activity or other fragments before inflating the drawer menu,
        // then hides cart and notification so neither shows on this screen.
        menu.clear();
        inflater.inflate(R.menu.drawer,menu);

        MenuItem cartItem = menu.findItem(R.id.cart);
        cartItem.setVisible(false);

        MenuItem notificationItem = menu.findItem(R.id.notification);
        notificationItem.setVisible(false);

    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        MenuItem itemCart = menu.findItem(R.id.cart);


        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        return super.onOptionsItemSelected(item);
    }

    /**
     * The fields of the matching entry are copied into the fragment's fields; doInBackground
     * returns null, so results reach onPostExecute only through those fields.
     */
    private class getappointmentsTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please Wait...");
            pDialog.setCancelable(false);

            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {

            HttpClient httpClient = new DefaultHttpClient();
            String url= "http://booking.example/app/apinew/getmyappointment.php?custid="+custid;

            Log.d("Custid",custid);

            HttpGet httpGet = new HttpGet(url);

            try {
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is = httpEntity.getContent();

                // Reads the body line by line and re-adds a newline after each line, so the JSON
                // text keeps its line breaks before parsing.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                String mybooking = sb.toString();
                Log.e("mybook",mybooking);

                try {
                    JSONObject json = new JSONObject(mybooking);

                    JSONArray ja = json.optJSONArray("myapp_info");
                    // Every entry is checked, so if several entries carried the same id, the last
                    // one's values would remain; for ids 12, 15, 12 and appointid "12", the fields
                    // come from the third entry.
                    for (int i=0;i<ja.length();i++){

                        Log.e("abc",ja.getJSONObject(i).getString("vlcc_appointment_id")+" ="+appointid);
                        // Plain string comparison, so "012" would not match an appointid of "12".
                        if(ja.getJSONObject(i).getString("vlcc_appointment_id").equals(appointid)){

                            expertname = ja.getJSONObject(i).getString("vlcc_expert_id");
                            cuname=ja.getJSONObject(i).getString("custapp_name");
                            date=ja.getJSONObject(i).getString("appointment_date");
                            apmtstatus=ja.getJSONObject(i).getString("appointment_status");
                            slot=ja.getJSONObject(i).getString("appointment_tslot");
                            mobileno=ja.getJSONObject(i).getString("custapp_mobile");
                            // Built as add1 + " ," + add2 + " " + pincode, with each "%20" removed
                            // rather than turned into a space; "Flat%2012", "Main Road" and 560001
                            // give "Flat12 ,Main Road 560001".
                            address = ja.getJSONObject(i).getString("custapp_add1").replace("%20","")+" ,"+ ja.getJSONObject(i).getString("custapp_add2").replace("%20","")+" "+ja.getJSONObject(i).getString("vlcc_pincode") ;
                            appamt = ja.getJSONObject(i).getString("appointment_tamount");
                            status=ja.getJSONObject(i).getString("appointment_pstatus");
                            apptime=ja.getJSONObject(i).getString("appointment_ptime");
                            feedbackflag=ja.getJSONObject(i).getString("feedbackflag");
                            appointment_at=ja.getJSONObject(i).getString("appointment_at");
                            diff=ja.getJSONObject(i).getString("DiffDate");

                            Log.e("status",status);

                        }

                    }
                } catch (Exception e) {
                }

                    Log.d("RES>>", mybooking);
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }


            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            pDialog.dismiss();
            // apmtstatus is set only when a matching entry was parsed, so null covers network
            // errors, bad JSON and no match; returning here also keeps getServiceDetail from
            // starting.
            if (apmtstatus == null) {
                Toast.makeText(getActivity(), "Due to some technical issue your request has not been completed", Toast.LENGTH_LONG).show();
                return;
            }


            // Each known status sets all three step icons, marking the current one with the ok
            // image. "Completed" and "Cancelled" also hide bottom_lay. Any other status leaves the
            // icons and layout as inflated.
            if("Pending".equals(apmtstatus)){

                imgstart.setBackgroundResource(R.mipmap.ok);
                text_start.setText("Pending");
                img_cancel.setBackgroundResource(R.mipmap.cancel);
                text_cancel.setText("Cancelled");
                img_completed.setBackgroundResource(R.mipmap.blank);
                text_completed.setText("Completed");

            }
            else if("Completed".equals(apmtstatus)){

                imgstart.setBackgroundResource(R.mipmap.blank);
                text_start.setText("Pending");
                img_cancel.setBackgroundResource(R.mipmap.cancel);
                text_cancel.setText("Cancelled");
                img_completed.setBackgroundResource(R.mipmap.ok);
                text_completed.setText("Completed");
                bottom_lay.setVisibility(View.GONE);




            }
            else if("Cancelled".equals(apmtstatus)){

                // Unlike the other two branches, this one sets the image content rather than the
                // background.
                imgstart.setImageResource(R.mipmap.blank);
                text_start.setText("Pending");
                img_cancel.setImageResource(R.mipmap.cancel);
                text_cancel.setText("Cancelled");
                img_completed.setImageResource(R.mipmap.blank);
                text_completed.setText("Completed");
                bottom_lay.setVisibility(View.GONE);



            }

            // "0" shows "At Home"; "1" shows the customer name and hides bot_lay; any other value
            // leaves appoint_at as in the layout.
            if("0".equals(appointment_at))
            {
                appoint_at.setText("At Home");


            }

            else if("1".equals(appointment_at)) {
                appoint_at.setText(cuname);

                bot_lay.setVisibility(View.GONE);

            }




            addresstxt.setText(address);
            // All three views show the same total with a rupee prefix; appamt "1500" becomes "₹
            // 1500".
            tamount.setText("₹ "+appamt);
            due_amount.setText("₹ "+appamt);
            mode_pay.setText("₹ "+appamt);
            if("1".equals(status)){
            }

            // Runs only after a successful lookup, since the failure path returned earlier.
            new getServiceDetail().execute();




        }
    }

    /**
     * Each service row is appended to the four parallel lists in server order, with the duration
     * given a "min" suffix, so "45" becomes "45min".
     */
    public class getServiceDetail extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Getting services...");
            pDialog.setCancelable(false);

            // Clears three of the parallel lists so that re-running the task does not duplicate
            // their rows.
            servicelist.clear();
            durationlist.clear();
            seramtlist.clear();


            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {


            String url= "http://booking.example/app/apinew/getappointment_service.php?appontid="+appointid;
            Log.e("url",url);


            try {
                HttpClient httpClient = new DefaultHttpClient();

                HttpGet httpGet = new HttpGet(url);

                HttpResponse httpResponse = httpClient.execute(httpGet);

                HttpEntity httpEntity = httpResponse.getEntity();
                // Reads the whole response body as one string in a single call, unlike
                // getappointmentsTask's line-by-line loop.
                String upcominglist = EntityUtils.toString(httpEntity);



                try {
                    JSONObject json = new JSONObject(upcominglist);

                    JSONArray ja = json.optJSONArray("myapp_servicedtl");
                    for (int i=0;i<ja.length();i++){


                        servicelist.add(ja.getJSONObject(i).getString("appointment_services"));
                        durationlist.add(ja.getJSONObject(i).getString("appointment_ttime")+"min");
                        seramtlist.add(ja.getJSONObject(i).getString("appointment_rate"));
                        noplist.add(ja.getJSONObject(i).getString("appointment_nop"));




                    }
                } catch (Exception e) {
                }


                Log.d("RES>>", upcominglist);

            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }


            return null;


        }

        @Override
        protected void onPostExecute(String ref) {


            pDialog.dismiss();




            // The adapter is created only after the background loop has finished filling the
            // lists, and it receives the list objects themselves.
            servicesAdapter = new BookedServicesAdapter(getActivity(), servicelist,durationlist,seramtlist,noplist);
            bookedserlistview.setAdapter(servicesAdapter);


        }

    }

    /**
     * Sends the cancellation for appointid with status "Cancelled" and returns the raw response
     * body, which stays null if the request threw.
     */
    public class Cancelappointment extends AsyncTask<Void, Void, String> {

        String appointstatusdtl;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(Void... voids) {

            String url= "http://booking.example/app/apinew/appointment_cancel.php?appointmentid="+appointid+"&appointmentstatus=Cancelled";
            Log.e("com",url);

            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);

                HttpResponse httpResponse = httpclient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                appointstatusdtl = EntityUtils.toString(httpEntity);
                Log.d("details", appointstatusdtl);
            }catch (ClientProtocolException e)
            {

            }catch (IOException e)
            {

            }


            return appointstatusdtl;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The fragment may have been detached during the request; without an activity there is
            // nothing to navigate or toast on.
            if (getActivity() == null) return;

            // Returns to MyBooking whatever the server answered; replace without addToBackStack
            // means Back does not come back here.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, new MyBooking())

                    .commit();



            // Only a body that trims to "1" counts as success; "1\n" shows the toast, while "0" or
            // null shows nothing.
            if(s != null && s.trim().equals("1")){

                Toast.makeText(getActivity(), "Your appointment have been cancelled",Toast.LENGTH_LONG).show();
            }

        }
    }

}
