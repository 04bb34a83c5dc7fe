/*
 * Hosts the main screen behind a navigation drawer. Drawer choices and taps on the header's icon
 * or photo mostly swap a fragment into main_fragment_container, and most of those swaps are pushed
 * on the back stack under "home". On start it takes the customer id from the launching intent and
 * fires a background request that stores wallet points. It fills the drawer header from a cached
 * profile response in the "Session" preferences, or fetches and caches that response first, and it
 * schedules a daily broadcast. Back pops fragments until none are left and then asks whether to
 * close.
 */
package com.albenor;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import de.hdodenhof.circleimageview.CircleImageView;

public class DrawerActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Name of the preferences file that this activity and its tasks share. The keys used here are
     * custlist, Profileimg, cust_name, cust_mobile, cust_email, ewalletp and Logout.
     */
    public static final String MyPREF = "Session";
    CircleImageView profilePhoto;
    TextView cname;
    ImageView profile;
    SharedPreferences myvlcc;
    /**
     * Created and shown in getCustDetails.onPreExecute and dismissed in its onPostExecute. It is
     * null until that task first runs.
     */
    ProgressDialog pDialog;
    /**
     * Raw body of the wallet-point response, kept after getewalletpoint has parsed it.
     */
    String ewalletp;
    /**
     * Customer id from the cust_id extra of the launching intent, or null if the extra is missing.
     * It goes into both request URLs, the MyProfile arguments, the alarm intent and the restart
     * intent in onBackPressed.
     */
    String cust_id;
    /**
     * Profile fields from the last entry of the customer_info array. They are filled either in
     * onCreate from the cache or in getCustDetails.onPostExecute.
     */
    String emailid, mobileno, custname, imgurl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Wellness");
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        Intent intent = getIntent();
        cust_id = intent.getStringExtra("cust_id");
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        myvlcc = getSharedPreferences(MyPREF,
                Context.MODE_PRIVATE);
        // Runs in the background and only writes the ewalletp preference. Nothing on this screen
        // waits for it.
        new getewalletpoint().execute();
        // The first Dashboard1 is not added to the back stack. So once Back has popped every later
        // entry the count is zero, and onBackPressed shows the exit dialog instead.
        Dashboard1 dashboard1 = new Dashboard1();
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, dashboard1)
                .commit();
        // The views below are looked up in the newly inflated header, not in the activity layout.
        View headerView= navigationView.inflateHeaderView(R.layout.nav_header_drawer);
        profile= (ImageView) headerView.findViewById(R.id.profile);
        // The header icon and the round photo act the same way. Each opens MyProfile with the same
        // cust_id argument, pushes it under "home" and closes the drawer.
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                MyProfile myProfile = new MyProfile();
                bundle.putString("cust_id", cust_id);
                myProfile.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, myProfile).addToBackStack("home").commit();

                DrawerLayout drawer1 = (DrawerLayout) findViewById(R.id.drawer_layout);

                drawer1.closeDrawer(GravityCompat.START);
            }
        });
        profilePhoto= (CircleImageView) headerView.findViewById(R.id.imageView);
        cname= (TextView) headerView.findViewById(R.id.cname);
        profilePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                MyProfile myProfile = new MyProfile();
                bundle.putString("cust_id", cust_id);
                myProfile.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, myProfile).addToBackStack("home").commit();

                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

                drawer.closeDrawer(GravityCompat.START);
            }
        });
        // A stored custlist means getCustDetails saved a profile response on an earlier run, so
        // the header is filled from it with no network call. Otherwise the task fetches and stores
        // the response, then fills the header itself.
        if (myvlcc.contains("custlist")) {

            String response = myvlcc.getString("custlist", "default");
            Log.e("res", response);
            // The "default" fallback stands for a missing value and "" for an empty response. In
            // both cases parsing is skipped and the name and photo path below keep their current
            // field values.
            if (!response.equals("default") && !response.equals("")) {
                try {
                    myvlcc = getSharedPreferences(MyPREF,
                            Context.MODE_PRIVATE);
                    Log.e("res", response);
                    JSONObject obj = new JSONObject(response);

                    JSONArray ja = obj.optJSONArray("customer_info");

                    // Each entry overwrites the four fields and the matching preferences, so with
                    // several entries the last one wins. Any JSON error ends the loop and is
                    // caught without further action.
                    for (int i = 0; i < ja.length(); i++) {
                        emailid = ja.getJSONObject(i).getString("vlcc_customer_email");
                        mobileno = ja.getJSONObject(i).getString("vlcc_customer_mobile");
                        custname = ja.getJSONObject(i).getString("vlcc_customer_name");
                        imgurl = ja.getJSONObject(i).getString("vlcc_customer_photo");
                        Log.e("imgu", imgurl);
                        myvlcc = getSharedPreferences(MyPREF,
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = myvlcc.edit();
                        editor1.putString("Profileimg", imgurl);
                        editor1.putString("cust_name", custname);
                        editor1.putString("cust_mobile", mobileno);
                        editor1.putString("cust_email", emailid);
                        editor1.commit();
                    }
                }catch (Exception e){

                }
            }
            cname.setText(custname);
            // The photo path from the response is appended to a fixed base URL, and Picasso loads
            // the image asynchronously into the round header view.
            Picasso.with(DrawerActivity.this).load("http://wellness.example/APP/customer/common/customer_photo/"+imgurl).into(profilePhoto);

        }else{
            new getCustDetails().execute();
        }

        // Builds today's date at 23:55 but keeps the current seconds and milliseconds. Started at
        // 14:10:37, the first trigger is today at 23:55:37. If that moment has already passed,
        // AlarmManager fires the alarm at once and then repeats about daily.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY,23);
        calendar.set(Calendar.MINUTE,55);

        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(DrawerActivity.this,AlarmReceiver.class);
        i.putExtra("custid",cust_id);
        // The PendingIntent uses request code 0 and no flags. A later call with an equal intent
        // gets the existing PendingIntent back, and extras don't count in that match, so the
        // custid it carries stays the one from the first registration.
        PendingIntent  alarmIntent = PendingIntent.getBroadcast(DrawerActivity.this, 0, i, 0);

        // Registering the same PendingIntent again replaces the earlier alarm rather than adding
        // another, so each onCreate leaves one daily AlarmReceiver broadcast. Inexact timing lets
        // the system batch it, and RTC_WAKEUP wakes the device for it.
        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Each id is tested in its own if, and every path ends at the drawer close below. Home
        // pops the whole back stack, inclusive, then puts a fresh Dashboard1 in place without
        // recording it. That returns the back stack to the state it had right after onCreate.
        if(id==R.id.home){
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            Dashboard1 dashboard1 = new Dashboard1();
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, dashboard1)
                    .commit();

        }
        // ServicePackageTab receives from=home, while the at-center entry below passes from=center
        // to BookAppointmentFragment.
        if(id==R.id.athome){
            Bundle bundle=new Bundle();
            bundle.putString("from", "home");
            ServicePackageTab serpack=new ServicePackageTab();
            serpack.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, serpack).addToBackStack("home").commit();

        }
        if(id==R.id.atcenter){
            Bundle bundle=new Bundle();
            bundle.putString("from", "center");
            BookAppointmentFragment serpack=new BookAppointmentFragment();
            serpack.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, serpack).addToBackStack("home").commit();

        }
        if(id==R.id.my_booking){
            MyBooking fragment=new MyBooking();
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, fragment).addToBackStack("home").commit();
        }
        if (id == R.id.notification) {
            NotificationTabActivity fragment=new NotificationTabActivity();
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, fragment).addToBackStack("home").commit();

        }
        if (id == R.id.refer) {
            ShareandEarn fragment=new ShareandEarn();
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, fragment).addToBackStack("home").commit();

        }
        if(id==R.id.howitwork){
            HowitWork fragment=new HowitWork();
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, fragment)
                    .addToBackStack("home").commit();
        }
        if(id==R.id.fmsg){
            FounderMessage fragment=new FounderMessage();
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, fragment)
                    .addToBackStack("home").commit();
        }
        if(id==R.id.tips){
            BeautyTips fragment=new BeautyTips();
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, fragment).addToBackStack("home").commit();
        }
        if(id==R.id.bca){
            BCAFragment fragment=new BCAFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, fragment).addToBackStack("home").commit();
        }
        if(id==R.id.dna){
            DnaFragment fragment=new DnaFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, fragment).addToBackStack("home").commit();
        }
        if(id==R.id.contact){
            ContactUs fragment=new ContactUs();
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, fragment).addToBackStack("home").commit();
        }
        if(id==R.id.bmi){
            BMICalculator fragment=new BMICalculator();
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, fragment).addToBackStack("home").commit();
        }
        if(id==R.id.calorie_burn){
            CalorieBurn fragment=new CalorieBurn();
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, fragment).addToBackStack("home").commit();
        }
        // Starts Login, records Logout=yes in the session preferences and finishes this activity.
        // The cached custlist and profile keys are left as they are.
        if (id == R.id.logout) {
            Intent login = new Intent(DrawerActivity.this, Login.class);
            startActivity(login);
            myvlcc = getSharedPreferences(MyPREF,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myvlcc.edit();
            editor.putString("Logout", "yes");
            editor.commit();
            Log.e("lo", "log");
            finish();

        }
        // Hands the order-tracking page to whatever app handles ACTION_VIEW for web links, so it
        // opens outside the fragment container.
        if(id==R.id.track_order){
            String url = "https://shop.example/track-your-order/";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
        if (id == R.id.service_ack) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, new ServiceAcknolegment())
                    .addToBackStack("home").commit();
        }

        // Closing the drawer here covers every branch above. Returning true marks the tapped item
        // as selected.
        DrawerLayout drawer =(DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    @Override
    public void onBackPressed() {

        FragmentManager fm = getSupportFragmentManager();
        fm.findFragmentById(R.id.main_fragment_container);
        // Entries come only from addToBackStack calls. In this code only Dashboard1 is placed
        // without being recorded, so a count of zero means the dashboard is at the bottom.
        if (fm.getBackStackEntryCount() >= 1) {
            fm.popBackStack();
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(DrawerActivity.this);
            builder.setMessage("Do you want to close this application ?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {
                                    finish();
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                // Cancels the dialog, relaunches this activity with the same
                                // cust_id and finishes the current one. onCreate then runs again
                                // and sets up the dashboard, wallet request, header and alarm
                                // anew.
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                    Intent i = new Intent(DrawerActivity.this,DrawerActivity.class);
                                    i.putExtra("cust_id",cust_id);
                                    startActivity(i);
                                    finish();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.setTitle("Wellness");
            alert.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.drawer, menu);
        // The cart action is hidden at activity level. DnaFragment, when shown, also hides
        // notification by rebuilding this menu.
        MenuItem item = menu.findItem(R.id.cart);
        item.setVisible(false);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.cart);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }
    /**
     * Fetches the wallet points for cust_id and stores them as the ewalletp preference. Spaces in
     * the URL become %20 before the request. The body is read line by line, a newline is appended
     * to each line, and the result is parsed. The stored value comes from the last element of
     * cust_ewalletpoint: entries 40 and 15 store "15", and an empty array stores "0". Any
     * exception skips the write, so the earlier value stays.
     */
    public class getewalletpoint extends AsyncTask<Void,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            String url = "http://wellness.example/APP/apinew/get_ewallet_point.php?custid=" + cust_id;
            String encodedUrl = url.replace(" ", "%20");
            HttpGet httpGet = new HttpGet(encodedUrl);

            Log.d("url",encodedUrl);
            try {
                String point="0";
                HttpResponse httpResponse = httpClient.execute(httpGet);

                HttpEntity httpEntity = httpResponse.getEntity();

                InputStream is = httpEntity.getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                ewalletp = sb.toString();
                JSONObject jObj = new JSONObject(ewalletp);
                JSONArray walletPoints = jObj.getJSONArray("cust_ewalletpoint");
                for (int i = 0; i < walletPoints.length(); i++) {
                    JSONObject walletPoint = walletPoints.getJSONObject(i);
                    point = walletPoint.getString("ewallet_epoint");



                }
                myvlcc = getSharedPreferences(MyPREF,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = myvlcc.edit();
                editor.putString("ewalletp", point);
                editor.commit();
                Log.d("ewalletp",point);
            } catch (Exception e) {
            }

            // Nothing is passed back to the UI thread, so the stored preference is the only
            // output.
            return null;
        }

        @Override
        protected void onPostExecute(String ref) {

        }
    }
    /**
     * Fetches the profile response for cust_id. onCreate starts this task only when custlist is
     * not cached. doInBackground stores the raw body as custlist. onPostExecute then reads it back
     * on the UI thread, parses it the same way as the cached branch in onCreate, and fills the
     * drawer header.
     */
    private class getCustDetails extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            // That dismissal happens even when the request failed.
            pDialog = new ProgressDialog(DrawerActivity.this);
            pDialog.setMessage("Please Wait..");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String custlist;
            String url = "https://wellness.example/APP/apinew/getcustprofile.php?custid=" + cust_id;
            try {
        /* Creating a Default Http Client. */
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(url);
                HttpResponse response = httpclient.execute(httpget);
        /* HttpEntity is actual data of response. */
                HttpEntity entity = response.getEntity();

        /* converts entity object into string. */
                custlist = EntityUtils.toString(entity);

                // Only the raw body is stored here, and parsing waits for onPostExecute. If any
                // exception is thrown, nothing is written.
                myvlcc = getSharedPreferences(MyPREF,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = myvlcc.edit();
                editor.putString("custlist", custlist);
                editor.commit();
                Log.d("RES>>", custlist);

            } catch (ClientProtocolException e) {

            } catch (IOException e) {
            }catch (Exception e){

            }


            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pDialog.dismiss();
            try {
                myvlcc = getSharedPreferences(MyPREF,
                        Context.MODE_PRIVATE);
                // If the fetch failed, the key is still absent. The "default" fallback then fails
                // to parse, and the catch jumps straight to the header update with the fields
                // unchanged.
                String response = myvlcc.getString("custlist", "default");
                Log.e("res", response);

                JSONObject obj = new JSONObject(response);


                JSONArray ja = obj.optJSONArray("customer_info");

                for (int i = 0; i < ja.length(); i++) {
                    emailid = ja.getJSONObject(i).getString("vlcc_customer_email");
                    mobileno = ja.getJSONObject(i).getString("vlcc_customer_mobile");
                    custname = ja.getJSONObject(i).getString("vlcc_customer_name");
                    imgurl = ja.getJSONObject(i).getString("vlcc_customer_photo");
                    Log.e("imgu", imgurl);
                    myvlcc = getSharedPreferences(MyPREF,
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = myvlcc.edit();
                    editor1.putString("Profileimg", imgurl);
                    editor1.putString("cust_name", custname);
                    editor1.putString("cust_mobile", mobileno);
                    editor1.putString("cust_email", emailid);
                    editor1.commit();
                }
            }catch (Exception e){

            }
            // This runs after the try block, so the header is updated whether or not parsing
            // succeeded.
            cname.setText(custname);
            Picasso.with(DrawerActivity.this).load("http://wellness.example/APP/customer/common/customer_photo/"+imgurl).into(profilePhoto);

        }
    }
}
