/*
 * Builds the app's home dashboard: it inflates the layout, applies asset fonts, wires tiles that
 * swap the main fragment container, and fills a testimonial pager from a fixed list and an offer
 * slider from an offer list cached in the "Session" preferences. Two AsyncTasks start during view
 * creation: getNewVersion scrapes the store listing for a version and may show a forced-update
 * dialog, and getMyBooking fetches the customer's appointments and sets today_app.
 * onCreateOptionsMenu reads today_app to decide whether the notification action is shown. The
 * slider auto-advances on a Timer whose ticks are posted to a main-thread Handler, and
 * onDestroyView cancels that timer.
 */
package com.albenor;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class Dashboard1 extends Fragment {

    /**
     * Static so the auto-advance Runnable can reach the offer pager; init assigns it before the
     * timer is scheduled.
     */
    private static ViewPager mPager;
    /**
     * Created and scheduled in init and cancelled in onDestroyView, so onDestroyView depends on
     * onCreateView having reached init.
     */
    private Timer swipeTimer;
    /**
     * Index the next auto-advance tick will show. The Runnable and the page listener both write
     * it, and because it is static it is shared by every instance of this fragment.
     */
    private static int currentPage = 0;
    /**
     * Number of offer images, set in init; the auto-advance Runnable wraps currentPage back to 0
     * when it reaches this value.
     */
    private static int NUM_PAGES = 0;
    View rootview;
    /**
     * Parallel lists handed to SlidingImage_Adapter: index i of each refers to the same offer.
     */
    private ArrayList<String> ImagesArray = new ArrayList<String>();
    private ArrayList<Integer> redirect_to = new ArrayList<Integer>();
    private ArrayList<String> offername = new ArrayList<String>();
    private ArrayList<String> offercode = new ArrayList<String>();
    /**
     * Filled from the cached offer JSON with one entry per offer, alongside redirect of the same
     * length; both become empty arrays when parsing fails.
     */
    private static String[] IMAGES;
    Integer[] redirect;
    TextView testimonial,guarantee,ltext1,ltext2,ltext3,ltext4,ltext5,ltext6,ltext7,ltext8,ltext9,ltext10,ltext11,ltextenroo,enroll_button,enroll;

    LinearLayout athome,calculator,pedometer,atcenter;

    SharedPreferences myvlcc;
    /**
     * Raw JSON strings read from preferences, holding "default" when the key is absent.
     */
    String offerresponse,subserviceres,offerserviceres;
    String currentVersion,newVersion;
    public static final String MyPREF = "Session";
    /**
     * Stays "" until getMyBooking finds a matching appointment and sets it to "Yes", which makes
     * the notification menu item visible.
     */
    String cust_id,today_app = "";
    public Dashboard1() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview= inflater.inflate(R.layout.fragment_dashboard1, container, false);
        // Without this call the fragment's onCreateOptionsMenu would not be invoked.
        setHasOptionsMenu(true);

        Typeface fontregular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Regular.ttf");
        Typeface fontbold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Bold.ttf");
        Typeface fontmedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Medium.ttf");

        // Two fixed testimonial entries for the first pager, built before the views are looked up.
        List<DataObject> getData = dataSource();

        testimonial=(TextView)rootview.findViewById(R.id.testimonial);
        guarantee=(TextView)rootview.findViewById(R.id.guarantee);
        ltext1=(TextView)rootview.findViewById(R.id.ltext1);
        ltext2=(TextView)rootview.findViewById(R.id.ltext2);
        ltext3=(TextView)rootview.findViewById(R.id.ltext3);
        ltext4=(TextView)rootview.findViewById(R.id.ltext4);
        ltext5=(TextView)rootview.findViewById(R.id.ltext5);
        ltext6=(TextView)rootview.findViewById(R.id.ltext6);
        ltext7=(TextView)rootview.findViewById(R.id.ltext7);
        ltext8=(TextView)rootview.findViewById(R.id.ltext8);
        ltext9=(TextView)rootview.findViewById(R.id.ltext9);
        ltext10=(TextView)rootview.findViewById(R.id.ltext10);
        ltext11=(TextView)rootview.findViewById(R.id.ltext11);
        ltextenroo=(TextView)rootview.findViewById(R.id.ltextenroo);
        enroll_button=(TextView)rootview.findViewById(R.id.enroll_button);
        enroll=(TextView)rootview.findViewById(R.id.enroll);

        enroll.setTypeface(fontbold);
        ltextenroo.setTypeface(fontregular);
        ltext1.setTypeface(fontregular);
        ltext2.setTypeface(fontregular);
        ltext3.setTypeface(fontregular);
        ltext4.setTypeface(fontregular);
        ltext5.setTypeface(fontregular);
        ltext6.setTypeface(fontregular);
        ltext7.setTypeface(fontregular);
        ltext8.setTypeface(fontregular);
        ltext9.setTypeface(fontregular);
        ltext10.setTypeface(fontregular);
        ltext11.setTypeface(fontregular);
        testimonial.setTypeface(fontbold);
        guarantee.setTypeface(fontbold);

        enroll_button.setTypeface(fontmedium);

        // Runs the version check off the main thread; the comparison and any dialog happen in its
        // onPostExecute.
        new getNewVersion().execute();

        myvlcc = getContext().getSharedPreferences(MyPREF, Context.MODE_PRIVATE);
        // A missing "offerlist" yields "default", which is not JSON, so the parse below throws and
        // the slider ends up empty.
        offerresponse = myvlcc.getString("offerlist", "default");
        Log.d("OFFRES",offerresponse);

        myvlcc =getActivity().getSharedPreferences(MyPREF, Context.MODE_PRIVATE);
        offerserviceres = myvlcc.getString("offerservicelist", "default");
        Log.d("OFFRESSER",offerserviceres);

        myvlcc =getActivity().getSharedPreferences(MyPREF, Context.MODE_PRIVATE);
        subserviceres = myvlcc.getString("subservicelist", "default");

        // cust_id is concatenated into the booking URL. Both branches start getMyBooking, so the
        // fetch runs whether or not an id is stored, with "default" in the URL when none is.
        cust_id=myvlcc.getString("cust_id","default");

        if (cust_id.equals("default")){
            cust_id=myvlcc.getString("cust_id","default");
            new getMyBooking().execute();
        }else{
            new getMyBooking().execute();
        }

        // The hosting activity's intent may carry a "menuFragment" extra. Each of the three
        // recognised values replaces the dashboard at once with another screen; any other value,
        // or none, leaves the dashboard showing.
        String menuFragment = getActivity().getIntent().getStringExtra("menuFragment");
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        if(menuFragment!=null){
            Log.e("menufr",menuFragment);
            if(menuFragment.equals("favoritesMenuItem")){
                NotificationTabActivity fragment = new NotificationTabActivity();
                fragmentManager.beginTransaction().replace(R.id.main_fragment_container,fragment).commit();

            }else if (menuFragment.equals("favoritesMenuItem2")){
                ServiceAcknolegment fragment = new ServiceAcknolegment();
                fragmentManager.beginTransaction().replace(R.id.main_fragment_container,fragment).commit();
            }else if(menuFragment.equals("favoritesMenuItem3")){
                // The feedback screen is opened with "0" for both ids and "home" as its origin.
                Bundle b=new Bundle();
                CustomerFeedback fragment = new CustomerFeedback();
                b.putString("expid","0");
                b.putString("appid","0");
                b.putString("frm","home");
                fragment.setArguments(b);
                fragmentManager.beginTransaction().replace(R.id.main_fragment_container,fragment).commit();

            }

        }

        enroll_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If another app with this package is installed, its launcher intent is started in
                // a new task; otherwise TrackOrder is shown inside this activity.
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.codebrew.vlcc");
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    // As with each tile below, the replacement is added to the back stack under
                    // "home", so Back returns to the dashboard.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, new TrackOrder()).addToBackStack("home").commit();
                }
            }
        });

        athome=(LinearLayout)rootview.findViewById(R.id.athome);
        athome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle=new Bundle();
                // The "from" argument tells ServicePackageTab it was opened from the at-home tile;
                // the slider's non-redirect branch passes the same value.
                bundle.putString("from", "home");
                ServicePackageTab serpack = new ServicePackageTab();
                serpack.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, serpack).addToBackStack("home").commit();
            }
        });

        pedometer=(LinearLayout)rootview.findViewById(R.id.pedometer);
        pedometer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, new Padometer()).addToBackStack("home").commit();
            }
        });

        calculator=(LinearLayout)rootview.findViewById(R.id.calculator);
        calculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, new Calculators()).addToBackStack("home").commit();
            }
        });


        atcenter=(LinearLayout)rootview.findViewById(R.id.atcenter);
        atcenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle=new Bundle();
                // The same "from" key carries "center" here, for the appointment-booking screen.
                bundle.putString("from", "center");
                BookAppointmentFragment serpack = new BookAppointmentFragment();
                serpack.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, serpack).addToBackStack("home").commit();
            }
        });


        LinearLayout weddinglay = (LinearLayout)rootview.findViewById(R.id.weddinglay);
        weddinglay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, new WeddingFragment()).addToBackStack("home").commit();
            }
        });


        LinearLayout product_lay = (LinearLayout)rootview.findViewById(R.id.product_lay);

        product_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String urlString = "https://shop.example/shop/?utm_source=app&utm_medium=display&utm_campaign=mobileapp";

                // Opens the shop page in whatever app handles ACTION_VIEW for that URL.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                try {
                    getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "No app found to open the link", Toast.LENGTH_SHORT).show();
                }

            }
        });




        ViewPager viewpager = (ViewPager) rootview.findViewById(R.id.viewpager);
        CircleIndicator indicator = (CircleIndicator) rootview.findViewById(R.id.indicator);

        // The testimonial pager uses the two fixed entries from dataSource.
        SamplePagerAdapter mCustomPagerAdapter = new SamplePagerAdapter(getActivity(), getData);
        viewpager.setAdapter(mCustomPagerAdapter);
        indicator.setViewPager(viewpager);
        // Starts on item 1, so of the two testimonials the second is shown first.
        viewpager.setCurrentItem(1);

        try {
            // Each "offer_info" entry supplies an image file name appended to a fixed base URL, an
            // "rflag" parsed as an integer, a name and an id. For example, rflag "1" becomes
            // redirect 1, which makes a tap open the offer list. A missing "offer_info" array, a
            // missing key or a non-numeric rflag throws and lands in the catch.
            JSONObject obj = new JSONObject(offerresponse);

            JSONArray ja = obj.optJSONArray("offer_info");
            IMAGES=new String[ja.length()];
            redirect = new Integer[ja.length()];
            for (int i = 0; i < ja.length(); i++) {
                IMAGES[i]= "http://service.example/app/setting/common/oxxhdpi/"+ja.getJSONObject(i).getString("xxhdpi");
                redirect[i]= Integer.parseInt(ja.getJSONObject(i).getString("rflag"));
                offername.add(ja.getJSONObject(i).getString("vlcc_offers_name"));
                offercode.add(ja.getJSONObject(i).getString("vlcc_offers_id"));
            }

        } catch (Exception e) {
            // No usable offer list, or an entry that does not parse: show an empty slider
            IMAGES = new String[0];
            redirect = new Integer[0];
        }

        // Must follow the parsing, because init copies IMAGES and redirect into the adapter's
        // lists.
        init();
        return rootview;
    }

    /**
     * Both entries use the same icon; only the text and the name differ.
     */
    private List<DataObject> dataSource() {
        List<DataObject> data = new ArrayList<>();
        data.add(new DataObject(R.mipmap.wechat,"I am satisfied with VLCC's Instatone Therapy I lost 400 gms. and 9cm in total.The best part of this therapy is no Machine work.","Neha Verma"));
        data.add(new DataObject(R.mipmap.wechat,"I would like to give my feedback  for the Instatone therapy. I have taken the therapy, my overall experience was very good.","Ms. Rekha Joshi"));
        return data;
    }

    /**
     * Copies the parsed arrays into the adapter's lists, attaches the offer slider and its
     * indicator, and starts the 20-second auto-advance.
     */
    private void init() {
        ImagesArray.clear();
        for(int i=0;i<IMAGES.length;i++){
            ImagesArray.add(IMAGES[i]);
            redirect_to.add(redirect[i]);
        }

        mPager = (ViewPager) rootview.findViewById(R.id.pager);
        mPager.setAdapter(new SlidingImage_Adapter(getActivity(),ImagesArray,redirect_to,offercode,offername));
        CircleIndicator indicator = (CircleIndicator)rootview.findViewById(R.id.indicator1);
        indicator.setViewPager(mPager);

        final float density = getResources().getDisplayMetrics().density;


        // With no parsed offers this is 0.
        NUM_PAGES =IMAGES.length;



        // Auto start of viewpager
        final Handler handler = new Handler();
        // Resets to 0 once currentPage reaches NUM_PAGES, then shows currentPage and
        // post-increments it. With 3 offers and currentPage 2, a tick shows page 2 and sets 3; the
        // next tick resets to 0 and shows page 0.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };


        // TimerTask runs on a background thread; posting to the Handler created here on the main
        // thread makes setCurrentItem run on the UI thread. The first tick comes 20000 ms after
        // init, then one every 20000 ms.
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 20000, 20000);

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position;

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });



    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops further ticks once the view, and the pager the Runnable moves, is gone.
        swipeTimer.cancel();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items contributed by others before inflating the drawer menu, so only this menu's
        // items remain.
        menu.clear();
        inflater.inflate(R.menu.drawer,menu);
        MenuItem cart = menu.findItem(R.id.cart);
        cart.setVisible(false);
        MenuItem notification = menu.findItem(R.id.notification);
        notification.setVisible(false);

                Log.e("today_app",today_app);
                // getMyBooking calls invalidateOptionsMenu after setting today_app, so this method
                // runs again and the check sees the updated value.
                if (today_app.equals("Yes"))
                {
                    notification.setVisible(true);
                }



        // The notification item's click is handled on its action view rather than in
        // onOptionsItemSelected, and opens MyBooking with a back-stack entry.
        MenuItemCompat.getActionView(notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyBooking myBooking = new MyBooking();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment_container, myBooking)
                        .addToBackStack(null)
                        .commit();
            }
        });

    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item1 = menu.findItem(R.id.cart);

        super.onPrepareOptionsMenu(menu);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // No item IDs are handled here; every selection goes to the superclass.
        switch (item.getItemId()) {

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds one page per offer from lists it shares with the fragment rather than copies of them,
     * and routes an image tap by that offer's redirect value.
     */
    public class SlidingImage_Adapter extends android.support.v4.view.PagerAdapter {


        private ArrayList<String> IMAGES;
        private ArrayList<Integer> redirect_to;
        private ArrayList<String> offername;
        private ArrayList<String> offercode;
        private LayoutInflater inflater;
        private Context context;

        /**
         * Argument order is offercode before offername; init passes them in that order.
         */
        public SlidingImage_Adapter(Context context,ArrayList<String> IMAGES,ArrayList<Integer> redirect_to,ArrayList<String> offercode,ArrayList<String> offername) {
            this.context = context;
            this.IMAGES=IMAGES;
            this.offercode=offercode;
            this.offername=offername;
            this.redirect_to=redirect_to;
            inflater = LayoutInflater.from(context);
        }




        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so the view is
            // what gets removed here.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The count comes from the image list alone, so the other three lists need at least as
            // many entries at matching indices.
            return IMAGES.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            // Inflated with attachToRoot false and added to the container by hand below, at index
            // 0.
            View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);

            assert imageLayout != null;
            final ImageView imageView = (ImageView) imageLayout
                    .findViewById(R.id.image);



            // Picasso fetches the URL asynchronously and sets the image on the view when it
            // arrives.
            Picasso.with(context)
                    .load(IMAGES.get(position))
                    .into(imageView);


            view.addView(imageLayout, 0);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A redirect of 1 opens BridalList with this offer's name and code and type
                    // "offer". Any other value opens the same service package screen as the
                    // at-home tile.
                    if(redirect_to.get(position)==1){
                        Bundle bundle=new Bundle();
                        bundle.putString("service_name",offername.get(position));
                        bundle.putString("service_code",offercode.get(position));
                        bundle.putString("ser_type","offer");
                        BridalList bridalList = new BridalList();
                        bridalList.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container,bridalList).addToBackStack("bridal").commit();

                    }
                    else{
                        Bundle bundle=new Bundle();
                        bundle.putString("from", "home");
                        ServicePackageTab serpack = new ServicePackageTab();
                        serpack.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container,serpack).addToBackStack("home").commit();
                    }

                }
            });

            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches the view returned by instantiateItem, which is its own key.
            return view.equals(object);
        }

        /**
         * No pager state is kept; pages are rebuilt from the lists on each instantiateItem.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

    }





    /**
     * Fetches the version shown on the store listing into newVersion off the main thread.
     * onPostExecute compares it with the installed versionName and may demand an update.
     */
    public class getNewVersion extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Takes the own text of the first element matching div[itemprop=softwareVersion].
                // If the request fails or no element matches, first() gives null and the chained
                // call throws; the catch leaves newVersion null, and no dialog is shown.
                newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=com.albenor&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div[itemprop=softwareVersion]")
                        .first()
                        .ownText();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("error", String.valueOf(e));
            }
            // The result is passed through the newVersion field, not the return value.
            return null;
        }

        @Override
        protected void onPostExecute(String ref) {
            PackageInfo pInfo = null;
            try {
                pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                currentVersion = pInfo.versionName;
                if (newVersion != null) {
                    // Both strings are compared as doubles. "2.1" against "2.0" shows the dialog.
                    // A version such as "2.1.3" fails parseDouble, and the empty catch below
                    // swallows the error, so no dialog appears.
                    if (Double.parseDouble(newVersion) > Double.parseDouble(currentVersion))
                    {
                        Log.e("Yes", "yes");
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                        alertDialog.setTitle("Update");
                        alertDialog.setMessage("Please update application");
                        // The dialog cannot be dismissed by Back or an outside tap; Cancel
                        // finishes the activity, so the user either updates or leaves.
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("Update",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Opens the app's store listing through ACTION_VIEW.
                                        Intent viewIntent =
                                                new Intent("android.intent.action.VIEW",
                                                        Uri.parse("https://play.google.com/store/apps/details?id=com.albenor"));
                                        startActivity(viewIntent);

                                    }
                                });

                        alertDialog.setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        getActivity().finish();
                                    }
                                });
                        alertDialog.show();
                    }


                }
            }
            catch (Exception e){
            }

        }
    }



    /**
     * Fetches the customer's appointments and sets today_app when one matches the condition below.
     * The menu is then rebuilt so the notification item reflects it.
     */
    public class  getMyBooking extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(Void... values) {

            HttpResponse httpResponse;
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // Only spaces in cust_id are percent-encoded; any other character goes into the query
            // unchanged.
            String url = "http://service.example/app/apinew/getmyappointment.php?custid="+cust_id;
            String encodedUrl = url.replace(" ", "%20");
            Log.e("mybook", encodedUrl);
            final HttpGet httpGet = new HttpGet(encodedUrl);
            try {
                httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is = httpEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                // Reads the body line by line, re-appending a newline after each line, before
                // parsing it as one JSON object.
                for (String line; null != (line = reader.readLine()); ) {
                    sb.append(line + "\n");
                }
                is.close();

                String mybooking = sb.toString();
                Log.e("mybook", mybooking);
                JSONObject jObj = new JSONObject(mybooking);
                // A missing "myapp_info" array throws and is caught, leaving today_app unchanged.
                // It is reset to "" only after that array is found, so a successful fetch with no
                // match clears an earlier "Yes".
                JSONArray appointments = jObj.getJSONArray("myapp_info");
                today_app = "";
                for (int i = 0; i < appointments.length(); i++) {
                    JSONObject appointment = appointments.getJSONObject(i);

                    // An appointment counts when its trimmed DiffDate is "0", appointment_at is
                    // "0" and appointment_sstatus is not "Completed". For example, {"DiffDate":"
                    // 0","appointment_at":"0","appointment_sstatus":"Booked"} matches and sets
                    // "Yes".
                    if (appointment.getString("DiffDate").trim().equals("0")&&appointment.getString("appointment_at").equals("0")&&!appointment.getString("appointment_sstatus").equals("Completed")) {
                        Log.e("diff",appointment.getString("DiffDate").trim());
                        today_app="Yes";
                        // Triggers onCreateOptionsMenu again, so the notification item's
                        // visibility is recomputed from today_app.
                        getActivity().invalidateOptionsMenu();
                    }
                }

            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            } catch (ClientProtocolException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The result is unused and onPostExecute is empty; the outcome travels through
            // today_app and the menu rebuild.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        }

    }

}
