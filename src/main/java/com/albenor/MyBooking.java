/*
 * Loads the signed-in customer's appointments from a web endpoint and shows them in two lists: one
 * for today and one for all others. onCreateView reads the customer id from the "Session"
 * preferences and starts getMyBooking. That task fetches and parses the JSON off the UI thread
 * into two sets of parallel string lists, then binds TodayBooking_Adapter and Booking_Adapter to
 * them. Rows in today's list can be started with an OTP and then completed through the
 * status-update tasks. Those tasks read appointid, s_status, otp and startView from fragment
 * fields, so each field must be set before its task is executed.
 */
package com.albenor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyBooking extends Fragment {
    /**
     * Created with the fragment on the main thread, so Runnables posted to it from the progress
     * thread run on the UI thread, where views may be touched.
     */
    private Handler progressHandler = new Handler();
    /**
     * The start image tapped most recently; GetAppointmentStatusUpdate.onPostExecute changes its
     * icon and tag once the server replies.
     */
    View startView;
    /**
     * Written by the row click handlers just before a task is executed; the tasks read them later
     * in doInBackground on a worker thread.
     */
    String appointid,appointmentstatus,otp;
    /**
     * Status word placed in the update URLs: "Started" when starting with an OTP, "Completed" when
     * finishing a service.
     */
    String s_status = "";
    /**
     * Empty-state label, hidden on creation and shown only when neither appointment set has any
     * entries.
     */
    TextView initem ;
    ListView lvDetail, todaybooking;
    Booking_Adapter bookingAdapter;
    TodayBooking_Adapter todayAdapter;
    /**
     * Service status per appointment, one list for today's set and one for the other set, read by
     * the adapters at each row index.
     */
    ArrayList<String> service_status = new ArrayList<>();
    ArrayList<String> service_status1 = new ArrayList<>();
    TextView details;
    /**
     * Lists without a suffix hold today's appointments in parallel: index i in every list
     * describes the same appointment, so all of them must grow and shrink together.
     */
    ArrayList<String> bookstatuslist = new ArrayList<>();
    ArrayList<String> namelist = new ArrayList<>();
    ArrayList<String> amtlist = new ArrayList<>();
    ArrayList<String> datelist = new ArrayList<>();
    ArrayList<String> slotlist = new ArrayList<>();
    ArrayList<String> apmtstatus = new ArrayList<>();
    ArrayList<String> imglist = new ArrayList<>();
    ArrayList<String> apmtlist = new ArrayList<>();
    ArrayList<String> pstatus = new ArrayList<>();
    ArrayList<String> cencalapp = new ArrayList<>();
    /**
     * Lists ending in 1 hold every appointment not classed as today, with the same layout and the
     * same index rule as the first set.
     */
    ArrayList<String> bookstatuslist1 = new ArrayList<>();
    ArrayList<String> namelist1 = new ArrayList<>();
    ArrayList<String> amtlist1 = new ArrayList<>();
    ArrayList<String> datelist1 = new ArrayList<>();
    ArrayList<String> slotlist1 = new ArrayList<>();
    ArrayList<String> apmtstatus1 = new ArrayList<>();
    ArrayList<String> imglist1 = new ArrayList<>();
    ArrayList<String> apmtlist1 = new ArrayList<>();
    ArrayList<String> pstatus1 = new ArrayList<>();
    ArrayList<String> cencalapp1 = new ArrayList<>();
    ArrayList<String> appat = new ArrayList<>();
    ArrayList<String> appat1 = new ArrayList<>();
    /**
     * Filled only by getDataInList from the fixed arrays below; both lists receive the same item
     * objects.
     */
    ArrayList myList = new ArrayList();
    ArrayList myList2 = new ArrayList();
    ProgressDialog pDialog;
    /**
     * One entry each in apnttime and price. apnttime1 and price1 have two, but getDataInList loops
     * over apnttime.length, so it reads only index 0 of those.
     */
    String apnttime[] = {"Today at 02:45 pm"
    };

    String price[] = {"\u20B9 2400"
    };
    String apnttime1[] = {"Saturday,17 Sep at 12:30 pm", "Saturday,17 Sep at 12:30 pm"
    };

    String price1[] = {"\u20B9 5000", "\u20B9 5000"
    };
    View rootView;
    /**
     * Name of the SharedPreferences file that stores the session, including the "cust_id" key read
     * in onCreateView.
     */
    public static final String MyPREF = "Session";
    SharedPreferences myvlcc;
    /**
     * Customer id placed in the appointment request. It becomes "default" when no "cust_id" is
     * stored, and that literal is then sent as the id.
     */
    String cuser = "";

    public MyBooking() {
        // Required empty public constructor
    }

    /**
     * Inflates the layout, finds the list and label views, reads the customer id and starts
     * getMyBooking. Each new view for this fragment therefore fetches the appointments again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_my_booking, container, false);
        // Needed so onCreateOptionsMenu below is called for this fragment.
        setHasOptionsMenu(true);
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Regular.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Bold.ttf");
        Typeface fontmedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Medium.ttf");
        lvDetail = (ListView) rootView.findViewById(R.id.booking);
        todaybooking = (ListView) rootView.findViewById(R.id.todaybooking);
        details = (TextView) rootView.findViewById(R.id.details);
        initem = (TextView) rootView.findViewById(R.id.initem);
        initem.setTypeface(fontmedium);
        // Kept invisible until getMyBooking.onPostExecute decides whether both sets came back
        // empty.
        initem.setVisibility(View.INVISIBLE);
        // MODE_PRIVATE opens the same "Session" file under the app's own id, so values written
        // elsewhere in the app are visible here.
        myvlcc = getContext().getSharedPreferences(MyPREF, Context.MODE_PRIVATE);
        myvlcc.getString("expertlist", "default");
        cuser = myvlcc.getString("cust_id", "default");
        // onPreExecute shows the blocking progress dialog at once; the lists are filled afterwards
        // in doInBackground.
        new getMyBooking().execute();

         return rootView;
    }

    /**
     * Rebuilds myList and myList2 from the fixed arrays, making one ListItembooking per apnttime
     * entry. price, price1 and apnttime1 must be at least as long as apnttime, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private void getDataInList() {
        myList.clear();
        myList2.clear();
        for (int i = 0; i < apnttime.length; i++) {
            ListItembooking ld = new ListItembooking();
            ld.setaptime(apnttime[i]);
            ld.setprice(price[i]);
            ld.setprice1(price1[i]);
            ld.setaptime1(apnttime1[i]);
            myList.add(ld);
            myList2.add(ld);
        }
    }

    /**
     * Clears whatever the activity or an earlier fragment put in the menu before inflating the
     * drawer menu, so items are not doubled. The cart and notification entries are then hidden.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.drawer, menu);
        MenuItem cartItem = menu.findItem(R.id.cart);
        // Menu.findItem returns null when the id is absent, so the drawer menu must define both
        // the cart and notification ids.
        cartItem.setVisible(false);
        MenuItem notificationItem = menu.findItem(R.id.notification);
        notificationItem.setVisible(false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.cart);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Handles no item itself; returning the superclass result leaves the selection to the activity
     * or to other fragments.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    //Booking detail adapter
    public class Booking_Adapter extends ArrayAdapter {
        String appointid;
        ImageView startImage;
        TextView details;
        String name;
        LinearLayout det_lay;
        public static final String MyPREF = "Session";
        SharedPreferences myvlcc;
        /**
         * These empty lists are replaced by the constructor arguments. The adapter then shares the
         * fragment's lists rather than copies, so changes to the fragment's lists show in the next
         * getView.
         */
        ArrayList<String> bookstatuslist = new ArrayList<>();
        ArrayList<String> namelist = new ArrayList<>();
        ArrayList<String> amtlist = new ArrayList<>();
        ArrayList<String> datelist = new ArrayList<>();
        ArrayList<String> slotlist = new ArrayList<>();
        ArrayList<String> apmtlist = new ArrayList<>();
        ArrayList<String> pstatus = new ArrayList<>();
        ArrayList<String> apmtstatus = new ArrayList<>();
        ArrayList<String> cencalapp = new ArrayList<>();
        ArrayList<String> appat = new ArrayList<>();
        ArrayList<String> service_status = new ArrayList<>();
        private final Context context;

        /**
         * namelist is passed to ArrayAdapter as its data, so getCount equals namelist.size().
         * Every other list must be at least that long, or getView throws IndexOutOfBoundsException
         * for the last rows.
         */
        public Booking_Adapter(Context context, ArrayList bookstatuslist, ArrayList namelist, ArrayList amtlist, ArrayList datelist, ArrayList slotlist, ArrayList amptlist, ArrayList pstatus, ArrayList apmtstatus, ArrayList cencalapp, ArrayList appat, ArrayList service_status) {
            super(context, R.layout.listrow_layout, namelist);
            this.context = context;
            this.bookstatuslist = bookstatuslist;
            this.namelist = namelist;
            this.amtlist = amtlist;
            this.datelist = datelist;
            this.slotlist = slotlist;
            this.apmtlist = amptlist;
            this.pstatus = pstatus;
            this.apmtstatus = apmtstatus;
            this.cencalapp = cencalapp;
            this.appat = appat;
            this.service_status = service_status;
        }

        /**
         * Builds each row from scratch without reusing convertView, loading three typefaces from
         * assets per row. It wires the details and start handlers, then sets icons, labels and
         * colours from the values at this position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.listrow_layout, parent, false);
            Typeface fontregular = Typeface.createFromAsset(context.getAssets(), "fonts/Dosis-Regular.ttf");
            Typeface fontbold = Typeface.createFromAsset(context.getAssets(), "fonts/Dosis-Bold.ttf");
            Typeface fontmedium = Typeface.createFromAsset(context.getAssets(), "fonts/Dosis-Medium.ttf");
            TextView aptime = (TextView) view.findViewById(R.id.datetime);
            TextView pricetext = (TextView) view.findViewById(R.id.price);
            ImageView imgstart = (ImageView) view.findViewById(R.id.imgstart);
            ImageView img_cancel = (ImageView) view.findViewById(R.id.img_cancel);
            ImageView img_completed = (ImageView) view.findViewById(R.id.img_completed);
            TextView text_start = (TextView) view.findViewById(R.id.txt_start);
            TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
            TextView txt_complete = (TextView) view.findViewById(R.id.txt_completed);
            det_lay = (LinearLayout) view.findViewById(R.id.det_lay);
            aptime.setTypeface(fontmedium);
            pricetext.setTypeface(fontbold);
            text_start.setTypeface(fontregular);
            txt_cancel.setTypeface(fontregular);
            txt_complete.setTypeface(fontregular);
            details = (TextView) view.findViewById(R.id.details);
            details.setTypeface(fontbold);
            // Opens BookingDetails for this row's appointment id under the key "apmtid". It
            // replaces the main container and adds the "booking" back-stack entry, so Back returns
            // to this list.
            details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookingDetails bookingDetails = new BookingDetails();
                    Bundle b = new Bundle();
                    b.putString("apmtid", apmtlist.get(position));
                    bookingDetails.setArguments(b);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, bookingDetails).addToBackStack("booking").commit();
                }
            });
            // Field reassigned on every getView call, so after binding it refers to the start
            // image of the row inflated last.
            startImage = (ImageView) view.findViewById(R.id.imgstart);
            startImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Worker loop with no view updates. doWork returns 3, 6, 9 and so on, so the
                    // running total passes 100 after eight steps (3+6+…+24=108), about four
                    // seconds at 500 ms per step.
                    new Thread(new Runnable() {
                        int progressStatus = 0;
                        int i = 0;

                        public void run() {
                            while (progressStatus < 100) {
                                progressStatus += doWork();

                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        private int doWork() {
                            return (++i) * 3;
                        }
                    }).start();

                }
            });

            //Image set according to status
            if (Integer.parseInt(cencalapp.get(position)) == 0) {
                // cencalapp holds the untrimmed DiffDate string, and parseInt throws
                // NumberFormatException on spaces or non-digits. In this set a DiffDate of 0 means
                // appointment_at was not "0". The status branches below can overwrite this icon
                // and label.
                imgstart.setBackgroundResource(R.mipmap.play);
                text_start.setText("Start");
            }
            // Exactly one branch matches Pending, Completed or Cancelled, marking that column and
            // tinting the detail bar orange, green or grey. Any other status string leaves the
            // layout's defaults.
            if (apmtstatus.get(position).equals("Pending")) {
                imgstart.setBackgroundResource(R.mipmap.ok);
                text_start.setText("Pending");
                img_cancel.setBackgroundResource(R.mipmap.cancel);
                txt_cancel.setText("Cancelled");
                img_completed.setBackgroundResource(R.mipmap.blank);
                txt_complete.setText("Completed");
                det_lay.setBackgroundColor(Color.parseColor("#ff6600"));
                details.setTextColor(Color.parseColor("#ffffff"));
            } else if (apmtstatus.get(position).equals("Completed")) {
                imgstart.setBackgroundResource(R.mipmap.blank);
                text_start.setText("Pending");
                img_cancel.setBackgroundResource(R.mipmap.cancel);
                txt_cancel.setText("Cancelled");
                img_completed.setBackgroundResource(R.mipmap.ok);
                txt_complete.setText("Completed");
                det_lay.setBackgroundColor(Color.parseColor("#008000"));
                details.setTextColor(Color.parseColor("#ffffff"));
            } else if (apmtstatus.get(position).equals("Cancelled")) {
                imgstart.setBackgroundResource(R.mipmap.blank);
                text_start.setText("Pending");
                img_cancel.setBackgroundResource(R.mipmap.cancel);
                txt_cancel.setText("Cancelled");
                img_completed.setBackgroundResource(R.mipmap.blank);
                txt_complete.setText("Completed");
                det_lay.setBackgroundColor(Color.parseColor("#dddddd"));
            }
            Log.e("date", datelist.get(position));
            // The row shows the date and slot joined by a space; the price gets the rupee sign
            // prefixed to the raw amount string.
            aptime.setText(datelist.get(position) + " " + slotlist.get(position));
            pricetext.setText("\u20B9 " + amtlist.get(position));
            return view;
        }
    }

    //My booking Json Parsing
    public class getMyBooking extends AsyncTask<Void, Void, String> {

        /**
         * Runs on the UI thread before doInBackground. The dialog cannot be cancelled by the user
         * and stays until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getContext());
            pDialog.setMessage("Please Wait...");
            // Non-cancelable, so the lists cannot be touched through this screen while the request
            // is in flight.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        /**
         * Downloads the appointment JSON, then splits each entry into today's set or the other
         * set. It always returns null, so results reach onPostExecute only through the fragment's
         * list fields. Every exception is caught and printed, so onPostExecute runs even after a
         * network or parse failure.
         */
        @Override
        protected String doInBackground(Void... params) {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // Only spaces in the customer id are escaped; any other reserved character in cuser
            // goes into the query unchanged.
            String url = ("http://booking-api.example/app/apinew/getmyappointment.php?custid=" + cuser).replace(" ", "%20");
            Log.e("mybook", url);
            HttpGet httpGet = new HttpGet(url);
            InputStream is;
            try {
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                // No charset is given, so the platform default is used, which on Android is UTF-8.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line endings, so a newline is added back; the JSON parser
                    // ignores this whitespace.
                    sb.append(line + "\n");
                }
                is.close();
                String mybooking = sb.toString();
                Log.e("mybook", mybooking);
                // Requires a top-level object with a "myapp_info" array. A missing key throws
                // JSONException before the clears below run, so a failed parse leaves the earlier
                // contents of all lists in place.
                JSONObject jObj = new JSONObject(mybooking);
                JSONArray appointments = jObj.getJSONArray("myapp_info");
                // All twenty-four lists are emptied together so both sets restart at length zero
                // and stay index-aligned as entries are appended.
                bookstatuslist.clear();
                namelist.clear();
                amtlist.clear();
                datelist.clear();
                slotlist.clear();
                imglist.clear();
                apmtlist.clear();
                pstatus.clear();
                apmtstatus.clear();
                appat.clear();
                service_status.clear();
                cencalapp.clear();
                bookstatuslist1.clear();
                namelist1.clear();
                amtlist1.clear();
                datelist1.clear();
                slotlist1.clear();
                imglist1.clear();
                apmtlist1.clear();
                pstatus1.clear();
                apmtstatus1.clear();
                appat1.clear();
                service_status1.clear();
                cencalapp1.clear();
                // Never changes, so namelist gets one empty string per appointment; its only role
                // is to give each adapter its row count.
                String name = "";
                int lim = appointments.length();
                for (int i = 0; i < lim; i++) {
                    // Getting JSON object node
                    JSONObject appointment = appointments.getJSONObject(i);
                    Log.e("diff", appointment.getString("DiffDate").trim());
                    // Today's appointments go to the first list set, all others to the second
                    if (appointment.getString("DiffDate").trim().equals("0") && appointment.getString("appointment_at").equals("0")) {
                        // The exact test is trimmed DiffDate equal to "0" and appointment_at equal
                        // to "0". For example, DiffDate "0" with appointment_at "1" lands in the
                        // second set.
                        Log.e("diff", appointment.getString("DiffDate").trim());
                        // getString throws when a key is missing. That exception ends the whole
                        // loop, and because values are read while appending, earlier lists may
                        // already hold an entry for that appointment while later ones do not.
                        String appintid = appointment.getString("vlcc_appointment_id");
                        appointment.getString("vlcc_expert_id");
                        Log.e("appintid", appintid);
                        // Stores a "Appointment at <date> <slot>" string; onPostExecute uses only
                        // the size of this list to decide visibility.
                        bookstatuslist.add("Appointment at " + appointment.getString("appointment_date") + " "
                                + appointment.getString("appointment_tslot"));
                        namelist.add(name);
                        service_status.add(appointment.getString("appointment_sstatus"));
                        apmtstatus.add(appointment.getString("appointment_status"));
                        amtlist.add(appointment.getString("appointment_tamount"));
                        datelist.add(appointment.getString("appointment_date"));
                        slotlist.add(appointment.getString("appointment_tslot"));
                        apmtlist.add(appintid);
                        pstatus.add(appointment.getString("appointment_pstatus"));
                        // Stored untrimmed; the adapters later pass this value to
                        // Integer.parseInt.
                        cencalapp.add(appointment.getString("DiffDate"));
                        appat.add(appointment.getString("appointment_at"));
                    } else {
                        Log.e("diff", appointment.getString("DiffDate").trim());
                        // Mirrors the first branch field for field, appending to the lists with
                        // the 1 suffix.
                        String appintid = appointment.getString("vlcc_appointment_id");
                        appointment.getString("vlcc_expert_id");
                        Log.e("appintid", appintid);
                        bookstatuslist1.add("Appointment at " + appointment.getString("appointment_date") + " "
                                + appointment.getString("appointment_tslot"));
                        // Same empty name as in the first set, keeping namelist1 the same length
                        // as the other lists in this set.
                        namelist1.add(name);
                        service_status1.add(appointment.getString("appointment_sstatus"));
                        apmtstatus1.add(appointment.getString("appointment_status"));
                        amtlist1.add(appointment.getString("appointment_tamount"));
                        datelist1.add(appointment.getString("appointment_date"));
                        slotlist1.add(appointment.getString("appointment_tslot"));
                        apmtlist1.add(appintid);
                        pstatus1.add(appointment.getString("appointment_pstatus"));
                        cencalapp1.add(appointment.getString("DiffDate"));
                        appat1.add(appointment.getString("appointment_at"));
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

            } catch (ClientProtocolException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The null result is ignored; onPostExecute reads the fields filled above.
            return null;

        }

        /**
         * Runs on the UI thread after doInBackground, whether parsing succeeded or not.
         */
        @Override
        protected void onPostExecute(String ref) {
            pDialog.dismiss();
            // The empty-state label appears only when both sets are empty, for example after a
            // failed request on a freshly created fragment.
            if(bookstatuslist.size()==0 && bookstatuslist1.size() == 0){
                initem.setVisibility(View.VISIBLE);
            }
            if(bookstatuslist.size() == 0){
                todaybooking.setVisibility(View.GONE);
            }
            else{
                // Builds an adapter over all of today's rows once for each row whose service
                // status is not "Completed"; the last one stays bound. With statuses Completed,
                // Started and Pending, two identical adapters are made and all three rows are
                // shown. When every row is Completed, none is made in this run.
                for (int k=0;k<bookstatuslist.size();k++) {
                    if (!service_status.get(k).equals("Completed")) {
                        todayAdapter = new TodayBooking_Adapter(getActivity(), bookstatuslist, namelist, amtlist, datelist, slotlist, apmtlist, pstatus, apmtstatus, cencalapp, appat, service_status);
                        todaybooking.setAdapter(todayAdapter);
                    }
                }
                // On a fresh fragment, todayAdapter is still null when every today row was
                // Completed, so the list is hidden. An adapter from an earlier run of the same
                // instance keeps the list visible.
                if(todayAdapter != null) {
                    if (todayAdapter.getCount() == 0) {
                        todaybooking.setVisibility(View.GONE);
                    }

                }
                else{
                    todaybooking.setVisibility(View.GONE);
                }
            }
            // The other list is always rebound, even when its set is empty.
            bookingAdapter = new Booking_Adapter(getActivity(), bookstatuslist1, namelist1, amtlist1, datelist1, slotlist1, apmtlist1, pstatus1, apmtstatus1, cencalapp1, appat1, service_status1);
            lvDetail.setAdapter(bookingAdapter);
        }
    }

    /**
     * Row adapter for today's appointments, with the same parallel-list contract as
     * Booking_Adapter. It adds a start/complete flow driven by the start image's tag, an OTP
     * dialog and a progress bar.
     */
    public class TodayBooking_Adapter extends ArrayAdapter {
        ImageView img1;
        TextView details, serstart;
        String name;
        /**
         * Reassigned on every getView call. Outside getView they therefore refer to the views of
         * the row bound most recently, and the dialog and progress handlers below use those views.
         */
        LinearLayout det_lay, prograss_lay;
        ProgressBar progressbar;
        public static final String MyPREF = "Session";
        SharedPreferences myvlcc;
        ArrayList<String> bookstatuslist = new ArrayList<>();
        ArrayList<String> namelist = new ArrayList<>();
        ArrayList<String> amtlist = new ArrayList<>();
        ArrayList<String> datelist = new ArrayList<>();
        ArrayList<String> slotlist = new ArrayList<>();
        ArrayList<String> apmtlist = new ArrayList<>();
        ArrayList<String> pstatus = new ArrayList<>();
        ArrayList<String> apmtstatus = new ArrayList<>();
        ArrayList<String> cencalapp = new ArrayList<>();
        ArrayList<String> appat = new ArrayList<>();
        ArrayList<String> service_status = new ArrayList<>();
        private final Context context;

        /**
         * As in Booking_Adapter, namelist sets the row count, and every other list must be at
         * least as long.
         */
        public TodayBooking_Adapter(Context context, ArrayList bookstatuslist, ArrayList namelist, ArrayList amtlist, ArrayList datelist, ArrayList slotlist, ArrayList amptlist, ArrayList pstatus, ArrayList apmtstatus, ArrayList cencalapp, ArrayList appat, ArrayList service_status) {
            super(context, R.layout.listrow_layout, namelist);
            this.context = context;
            this.bookstatuslist = bookstatuslist;
            this.namelist = namelist;
            this.amtlist = amtlist;
            this.datelist = datelist;
            this.slotlist = slotlist;
            this.apmtlist = amptlist;
            this.pstatus = pstatus;
            this.apmtstatus = apmtstatus;
            this.cencalapp = cencalapp;
            this.appat = appat;
            this.service_status = service_status;
        }

        /**
         * Inflates the todayappointment layout for each row. It sets up the details link and the
         * start button, then applies status styling, with a service status of "Started" applied
         * last so it wins.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.todayappointment, parent, false);
            Typeface fontregular = Typeface.createFromAsset(context.getAssets(), "fonts/Dosis-Regular.ttf");
            Typeface fontbold = Typeface.createFromAsset(context.getAssets(), "fonts/Dosis-Bold.ttf");
            Typeface fontmedium = Typeface.createFromAsset(context.getAssets(), "fonts/Dosis-Medium.ttf");
            TextView aptime = (TextView) view.findViewById(R.id.datetime);
            TextView pricetext = (TextView) view.findViewById(R.id.price);
            ImageView imgstart = (ImageView) view.findViewById(R.id.imgstart);
            ImageView img_cancel = (ImageView) view.findViewById(R.id.img_cancel);
            ImageView img_completed = (ImageView) view.findViewById(R.id.img_completed);
            final TextView text_start = (TextView) view.findViewById(R.id.txt_start);
            TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
            TextView txt_complete = (TextView) view.findViewById(R.id.txt_completed);
            det_lay = (LinearLayout) view.findViewById(R.id.det_lay);
            prograss_lay = (LinearLayout) view.findViewById(R.id.prograss_lay);
            serstart = (TextView) view.findViewById(R.id.serstart);
            // Hidden by default; shown below only when the row's appointment_at is "0".
            prograss_lay.setVisibility(View.GONE);
            aptime.setTypeface(fontmedium);
            pricetext.setTypeface(fontbold);
            text_start.setTypeface(fontregular);
            txt_cancel.setTypeface(fontregular);
            txt_complete.setTypeface(fontregular);
            serstart.setTypeface(fontregular);
            details = (TextView) view.findViewById(R.id.details);
            details.setTypeface(fontbold);
            details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookingDetails bookingDetails = new BookingDetails();
                    Bundle b = new Bundle();
                    b.putString("apmtid", apmtlist.get(position));
                    bookingDetails.setArguments(b);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, bookingDetails).addToBackStack("booking").commit();
                }
            });
            // getMyBooking only puts entries with appointment_at "0" into today's set, so with
            // that data this branch runs for every row.
            if(appat.get(position).equals("0")){
                prograss_lay.setVisibility(View.VISIBLE);
                imgstart.setBackgroundResource(R.mipmap.play);
            }
            progressbar = (ProgressBar) view.findViewById(R.id.pb1);
            // Context.getDrawable(int) exists only from API 21. Older devices keep the progress
            // drawable defined in the layout.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                progressbar.setProgressDrawable(getActivity().getDrawable(R.drawable.horizontalprogress));
            }
            // The tap's effect depends on the image's tag. "start" begins the OTP flow and
            // "started" completes the service. The tag becomes "started" at bind time for started
            // services, or after the server accepts the OTP.
            imgstart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Kept in a field so GetAppointmentStatusUpdate can restyle this exact image
                    // after its reply arrives.
                    startView = v;
                    if(appat.get(position).equals("0")) {
                        if (startView.getTag().equals("start")) {
                            // The label changes before the OTP is checked; a rejected OTP only
                            // shows a toast and leaves this text as it is.
                            text_start.setText("Started");
                            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

                            // Specifying a dialog title
                            alertDialog.setTitle("OTP");

                            // Specifying dialog message
                            alertDialog.setMessage("Please take OTP from Expert");

                            // Its text is read only when Submit is pressed.
                            final EditText input = new EditText(getActivity());
                            alertDialog.setView(input);

                            // Set Positive Button
                            alertDialog.setPositiveButton("Submit",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            // otp, appointid and s_status are set right before
                                            // execute because the task reads them in
                                            // doInBackground. A second tap elsewhere before then
                                            // would overwrite them.
                                            otp = input.getText().toString();
                                            appointmentstatus = apmtstatus.get(position);
                                            appointid = apmtlist.get(position);
                                            s_status = "Started";
                                            new GetAppointmentStatusUpdate()
                                                    .execute();
                                        }
                                    });

                            // Cancelling resets the progress bar held in the field, which is the
                            // bar of the row bound last.
                            alertDialog.setNegativeButton("Cencel",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            progressbar.setProgress(0);
                                        }
                                    });
                            // show returns at once, so GetOTP and the progress thread start while
                            // the dialog is still open.
                            alertDialog.show();
                            appointid = apmtlist.get(position);
                            new GetOTP()
                                    .execute();
                            // i rises only inside the posted Runnable, and doWork returns i*3. If
                            // each post runs before the next read, the steps add 0, 3, …, 24 and
                            // reach 108 after nine loops, about 4.5 seconds.
                            new Thread(new Runnable() {
                                int progressStatus = 0;
                                int i = 0;

                                public void run() {
                                    while (progressStatus < 100) {
                                        progressStatus += doWork();

                                        // Update the progress bar
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        progressHandler.post(new Runnable() {
                                            public void run() {
                                                // Every tick sets the bar to the same value, 50, so
                                                // it shows half progress rather than advancing.
                                                progressbar.setProgress(50);
                                                i++;
                                            }
                                        });
                                    }
                                }

                                private int doWork() {
                                    return i * 3;
                                }
                            }).start();

                        }
                        // Checked separately rather than as an else. One tap cannot match both
                        // tags, because the tag changes only later in onPostExecute or at the next
                        // bind.
                        if (startView.getTag().equals("started")) {
                            // GetAppointmentStatusUpdate1 reloads the whole fragment when it
                            // finishes, so the icon and progress set here last only until that
                            // reply arrives.
                            appointid = apmtlist.get(position);
                            s_status = "Completed";
                            new GetAppointmentStatusUpdate1()
                                    .execute();
                            startView.setBackgroundResource(R.mipmap.play);
                            progressbar.setProgress(100);
                        }
                    }

                }
            });
            // Same DiffDate check as in Booking_Adapter; the Pending branch below repeats the play
            // icon when appointment_at is "0".
            if (Integer.parseInt(cencalapp.get(position)) == 0) {
                imgstart.setBackgroundResource(R.mipmap.play);
                text_start.setText("Start");
            }
            if (apmtstatus.get(position).equals("Pending")) {
                if(appat.get(position).equals("0")){
                    imgstart.setBackgroundResource(R.mipmap.play);
                    text_start.setText("Start");
                }
                else {
                    imgstart.setBackgroundResource(R.mipmap.ok);
                    text_start.setText("Pending");
                }
                img_cancel.setBackgroundResource(R.mipmap.cancel);
                txt_cancel.setText("Cancelled");
                img_completed.setBackgroundResource(R.mipmap.blank);
                txt_complete.setText("Completed");
                det_lay.setBackgroundColor(Color.parseColor("#ff6600"));
                details.setTextColor(Color.parseColor("#ffffff"));
            } else if (apmtstatus.get(position).equals("Completed")) {
                imgstart.setBackgroundResource(R.mipmap.blank);
                text_start.setText("Pending");
                img_cancel.setBackgroundResource(R.mipmap.cancel);
                txt_cancel.setText("Cancelled");
                img_completed.setBackgroundResource(R.mipmap.ok);
                txt_complete.setText("Completed");
                det_lay.setBackgroundColor(Color.parseColor("#008000"));
                details.setTextColor(Color.parseColor("#ffffff"));
            } else if (apmtstatus.get(position).equals("Cancelled")) {
                imgstart.setBackgroundResource(R.mipmap.blank);
                text_start.setText("Pending");
                img_cancel.setBackgroundResource(R.mipmap.cancel);
                txt_cancel.setText("Cancelled");
                img_completed.setBackgroundResource(R.mipmap.blank);
                txt_complete.setText("Completed");
                det_lay.setBackgroundColor(Color.parseColor("#dddddd"));
            }
            // Overrides the styling above for services already started. The stop icon and the
            // "started" tag make the next tap complete the service. appointid is also updated
            // during binding, but each click handler sets it again before use.
            if(service_status.get(position).equals("Started")){
                text_start.setText("Started");
                imgstart.setBackgroundResource(R.mipmap.stop);
                imgstart.setTag("started");
                appointid = apmtlist.get(position);
                progressbar.setProgress(50);
            }
            Log.e("date", datelist.get(position));
            aptime.setText(datelist.get(position) + " " + slotlist.get(position));
            pricetext.setText("\u20B9 " + amtlist.get(position));
            return view;
        }
    }

    /**
     * Sends the start request with the entered OTP; only the OTP is URL-encoded. Any network
     * exception is swallowed, and the empty string is returned instead.
     */
    public class GetAppointmentStatusUpdate extends
            AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {
            String url = "https://booking-api.example/app/apinew/getappointmentstatus_updatenotification.php?appointmentid="
                    + appointid + "&appointmentstatus=" + s_status + "&appointmentotp=" + Uri.encode(otp);
            String appointstatusdtl = "";
            try {
                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(url);
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entity = response.getEntity();
                appointstatusdtl = EntityUtils.toString(entity);
                Log.d("details", appointstatusdtl);
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }

            return appointstatusdtl;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // getActivity is null once the fragment is detached, and a Toast would then have no
            // context.
            if (getActivity() == null) return;
            // The trimmed reply "0" means the OTP was refused. "1" switches the tapped image to
            // stop and tags it "started". Anything else, including the empty string from a failed
            // request, shows the technical-issue toast.
            if(s.trim().equals("0")){
                Toast.makeText(getActivity(),"Invalid OTP",Toast.LENGTH_LONG).show();
            } else if (s.trim().equals("1")) {
                startView.setBackgroundResource(R.mipmap.stop);
                startView.setTag("started");
            } else {
                Toast.makeText(getActivity(), "Due to some technical issue your request has not been completed", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Sends the completion request for appointid. Its reply is only logged, and onPostExecute
     * reloads the screen whatever it says.
     */
    public class GetAppointmentStatusUpdate1 extends
            AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {
            String url = "http://booking-api.example/app/apinew/appointment_servicecomplete.php?appointmentid="
                    + appointid + "&appointmentstatus=" + s_status;
            String appointstatusdtl = "";
            try {
                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(url);
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entity = response.getEntity();
                appointstatusdtl = EntityUtils.toString(entity);
                Log.d("details", appointstatusdtl);
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }

            return appointstatusdtl;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (getActivity() == null) return;
            // Replaces this fragment with a new MyBooking without a back-stack entry, which
            // fetches the appointments again through onCreateView.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, new MyBooking()).commit();
        }

    }

    /**
     * Requests the OTP endpoint for appointid while the dialog waits for the user's entry;
     * onPostExecute only calls the superclass.
     */
    public class GetOTP extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = "https://booking-api.example/app/apinew/getappotp.php?appid=" + appointid;
            Log.e("com", url);
            String appointstatusdtl = "";
            try {
                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(url);
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entity = response.getEntity();
                appointstatusdtl = EntityUtils.toString(entity);
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }

            return appointstatusdtl;
        }

        @Override
        protected void onPostExecute(String s) {
            // The returned body is not read here; the expert supplies the code shown in the
            // dialog.
            super.onPostExecute(s);
        }

    }

    /**
     * Marks appointid Completed with cashflag=1 and then reloads the screen, showing a toast when
     * the reply is "1".
     */
    public class Completeappointment extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = "http://booking-api.example/app/apinew/appointment_statusupdate.php?appointmentid=" + appointid + "&appointmentstatus=Completed&cashflag=1";
            Log.e("com", url);
            String appointstatusdtl = "";
            try {
                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(url);
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entity = response.getEntity();
                appointstatusdtl = EntityUtils.toString(entity);
                Log.d("details", appointstatusdtl);
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }

            return appointstatusdtl;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // commit only schedules the replacement, so getActivity still returns the activity for
            // the toast below.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, new MyBooking()).commit();
            // Any reply other than "1", including an empty one from a failed request, reloads the
            // screen without a message.
            if (s.trim().equals("1")) {
                Toast.makeText(getActivity(), "Appointment completed", Toast.LENGTH_LONG).show();
            }
        }

    }

}
