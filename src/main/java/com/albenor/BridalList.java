/*
 * Collects a booking for one service chosen on an earlier screen and sends it to a remote
 * appointment endpoint. The fragment fills the contact fields from the saved session and the city
 * suggestions from a city list cached in shared preferences, then tries to preset the city from
 * the device's last known network location through the Geocoder. A known city, whether geocoded or
 * picked from the suggestions, starts a background task that fetches that city's centers into the
 * center spinner, and choosing a center stores its id. The check button validates the form,
 * reformats the date and runs the booking task, whose reply leads to a duplicate-booking popup, an
 * error toast or the thank-you screen. The listeners and tasks share state through fields such as
 * the city id, center id, center array and one progress dialog.
 */
package com.albenor;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.albenor.UI.CommonClass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridalList extends Fragment {
    View rootView;
    /**
     * Contact, date and service inputs. The service field only shows the service name passed in
     * the fragment arguments; the code and type sent with the booking come from those arguments,
     * not from this field.
     */
    EditText name,mobileno,date,service;
    String email1 ="";
    /**
     * Id of the chosen center. It is set when a spinner name matches an entry in centerInfo and is
     * sent as centerid in the booking. It stays empty until a real center is selected.
     */
    String cenerid ="";
    String serviceid ="";
    String expertid ="";
    String centrename ="";
    String servicename ="";
    String expertname ="";
    Typeface fontregular,fontbold,fontmedium;
    String id = "";
    /**
     * City id resolved from the city field's text by the area tasks' onPreExecute and sent as the
     * cityname query parameter. When no cached name matches, it keeps its previous value, which
     * starts as the empty string.
     */
    String cityid="";
    Button  chkavail;
    EditText email_id;
    double lat;
   String cityName="";
    double lon=0;
    /**
     * Last known network-provider fix, refreshed in onCreateView and onResume. It stays null
     * unless both location permissions are granted and a cached fix exists.
     */
    Location location = null;
    private static final long MINIMUM_DISTANCECHANGE_FOR_UPDATE = 1;
    private static final long MINIMUM_TIME_BETWEEN_UPDATE = 1000 * 10;
    TextView    ph1,ph2;
    LinearLayout ll;
    private Context mContext;
    private int year, month, day;
    private Calendar cal;
    String titletext;
    String[] phone;
    String phone1;
    String phone2;
    String mobileno1, appid,appdtl,appdate,service_type;
    String name1;
    /**
     * Working city value: the geocoded or typed name used for the id lookup. A suggestion click
     * briefly stores an id here before GetAreaName overwrites it with the field text.
     */
    String cityname="";
    String selectedCity;
    AutoCompleteTextView city;
    SpinnerHelper area;
    ArrayAdapter<String> areanames;
    ArrayAdapter<String> servicenames;
    ArrayAdapter<String> expertnames;
    ArrayAdapter<String> adapter = null;
    /**
     * City names shown as suggestions, each prefixed with three spaces. Index i here matches index
     * i in cityidlist, so a position in the full list maps to its id.
     */
    ArrayList<String> addresses = new ArrayList<>();
    /**
     * Center names for the spinner. Each area task replaces it with a new list whose first entry
     * is the "Select Center" placeholder.
     */
    ArrayList<String> areas = new ArrayList<>();
    ArrayList<String> servicelist = new ArrayList<>();
    ArrayList<String> cityidlist = new ArrayList<>();
    ArrayList<String> expertlist = new ArrayList<>();
    String cust_name,cust_mobile, cust_email;
    String service_name, service_id;
    public static final String MyPREF = "Session";
    SharedPreferences myvlcc;
    String custid;
    String cus_name="";
    String email="";
    String userid ="";
    JSONArray ja=null;
    JSONArray ja1=null;
    /**
     * Center array from the latest area task reply. The spinner listener searches it by trimmed
     * name to find the center id, so it must be filled before a real center can resolve.
     */
    JSONArray centerInfo=null;
    /**
     * City array parsed from the cached list. Both area tasks match names in it to find cityid.
     */
    JSONArray cityInfo=null;
    ImageView  load;
    ListView lvbridle;
    String[] services={"Select Service",
            "Weight Management",
            "Skin Care",
            "Hair Care",
            "Laser Hair Reduction",
            "Bridal & MakeUp Services"};
    /**
     * One progress dialog shared by GetAreaName and the booking task; each assigns a new dialog
     * when it starts and dismisses whatever the field holds when it ends.
     */
    private ProgressDialog pDialog,pDialog1;
    static JSONObject jObj = null;
    /**
     * Static, so shared by every instance of this fragment. It first holds the cached city list
     * text, and GetAreaName1 later overwrites it with its center reply.
     */
    static String json = "";

    /**
     * URL-encodes one query value with UTF-8 form encoding, so "New Delhi" becomes "New+Delhi" and
     * "a&b" becomes "a%26b". String.valueOf turns a null into the text "null" before encoding.
     * Because the encoded result never holds a space, the later replacement of spaces with %20 in
     * each URL can only touch the fixed parts.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_bridal_list, container, false);

        // Lets this fragment contribute to the options menu, which is what makes
        // onCreateOptionsMenu run.
        setHasOptionsMenu(true);

        fontregular=Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Regular.ttf");
        fontbold=Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Bold.ttf");
        fontmedium=Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Medium.ttf");

        name=(EditText)rootView.findViewById(R.id.name);
        mobileno = (EditText)rootView.findViewById(R.id.mobileno);
        email_id = (EditText)rootView.findViewById(R.id.emailid);
        date = (EditText)rootView.findViewById(R.id.date);
        ph1 = (TextView)rootView.findViewById(R.id.textph1);
        ph2=(TextView)rootView.findViewById(R.id.textph2);
        city =(AutoCompleteTextView) rootView.findViewById(R.id.autoCompleteTextView);
       adapter = new ArrayAdapter<String>(rootView.getContext(),
               android.R.layout.simple_list_item_1, addresses);
        area =new SpinnerHelper(rootView.findViewById(R.id.areaspinner));
        service = (EditText) rootView.findViewById(R.id.servicespinner);

        name.setTypeface(fontregular);
        mobileno.setTypeface(fontregular);
        email_id.setTypeface(fontregular);
        date.setTypeface(fontregular);
        service.setTypeface(fontregular);
        city.setTypeface(fontregular);
        // The arguments must be present, since getString on a null bundle would throw. They supply
        // the service name shown in the form, the code placed first in appdtl and the type placed
        // second.
        Bundle bundle = this.getArguments();

        service_name = bundle.getString("service_name");
        service_id = bundle.getString("service_code");
        service_type=bundle.getString("ser_type");
        service.setText(service_name);

        // Session values fill the contact fields. A missing key yields the literal text "default",
        // which passes the check button's empty and "null" tests.
        myvlcc = getContext().getSharedPreferences(MyPREF, Context.MODE_PRIVATE);
        custid = myvlcc.getString("cust_id", "default");
        cust_name = myvlcc.getString("cust_name", "default");
        cust_mobile = myvlcc.getString("cust_mobile", "default");
        cust_email = myvlcc.getString("cust_email", "default");
        name.setText(cust_name);
        mobileno.setText(cust_mobile);
        email_id.setText(cust_email);
        // Prompts to enable GPS before the location lookup further down.
        statusCheck();
        myvlcc = getContext().getSharedPreferences(MyPREF, Context.MODE_PRIVATE);
        // Cached city list. When it is absent, the fallback "default" is not JSON, the exception
        // is swallowed and both suggestion lists stay empty.
        json= myvlcc.getString("citylist", "default");

        try
        {
            JSONObject jsonObject = new JSONObject(json);
            cityInfo= jsonObject.optJSONArray("city_info");
            for (int i =0; i<cityInfo.length(); i++)
            {
                // Names get three leading spaces for display, and the id is added at the same
                // index so a suggestion position maps to its id.
                addresses.add("   "+cityInfo.getJSONObject(i).getString("vlcc_city_name"));
                cityidlist.add(cityInfo.getJSONObject(i).getString("vlcc_city_id"));
            }
        } catch (JSONException e)
        {
        }



        // Replaces the adapter built above with one over the same list, now filled with the parsed
        // cities, and attaches it to the city field.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, addresses);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.notifyDataSetChanged();
        city.setAdapter(adapter);



        area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Centers are matched by trimmed name; if two centers share a name, the loop keeps
                // going and the later entry's id wins.
                centrename =parent.getItemAtPosition(position).toString().trim();

                Log.e("centername",centrename);
                // Selecting the placeholder leaves cenerid unchanged, so a previously chosen
                // center id stays in place.
                if (!(area.getSelectedItem().toString().trim().equals("Select Center"))) {
                    // look up the id of the selected center by its name
                    for (int lim=0;lim<centerInfo.length();lim++)
                    {
                        try {
                            Log.e("centername",centerInfo.getJSONObject(lim).getString("vlcc_center_name").trim() +" ="+ centrename);
                            if(centerInfo.getJSONObject(lim).getString("vlcc_center_name").trim().equals(centrename))
                            {
                                cenerid = centerInfo.getJSONObject(lim).getString("vlcc_center_id").trim();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        chkavail = (Button) rootView.findViewById(R.id.buttoncheck);
        ll=(LinearLayout)rootView.findViewById(R.id.linear);

        // Today's date seeds both the default appointment date and the date picker's start
        // position. The date listener never updates year, month or day, so the picker keeps
        // opening on this date.
        cal = Calendar.getInstance();
        day = cal.get(Calendar.DAY_OF_MONTH);
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);

        // Display format is day-month-year, e.g. 15-06-2024; the check button later reorders it to
        // year first before sending.
        dateFormatter1 = new SimpleDateFormat("dd-MM-yyyy");
        date.setText(dateFormatter1.format(cal.getTime()));
        // Detaches the two phone labels from the layout without requesting a new layout pass.
        ll.removeViewInLayout(ph1);
        ll.removeViewInLayout(ph2);

        Log.e("user",userid);
        // Runs only when userid has at least ten characters, replacing the session name and email
        // with cus_name and email.
        if (userid.length()>=10)
        {
            name.setText(cus_name);
            email_id.setText(email);
        }
        Criteria criteria = new Criteria();
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        String bestProvider = locationManager.getBestProvider(criteria, true);
        String[] PERMISSIONS = {"Manifest.permission.ACCESS_FINE_LOCATION", "Manifest.permission.ACCESS_COARSE_LOCATION"};

        // Reads the last cached network-provider fix only when both fine and coarse permission are
        // granted. Otherwise it asks for both with request code 1, and this pass continues with
        // whatever location already holds.
        if (ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(getActivity(),
                        android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } else {
            ActivityCompat
                    .requestPermissions(getActivity(),
                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                            1);

        }

        if (location == null) {
            Toast.makeText(getActivity(), "Unable to fetch location", Toast.LENGTH_LONG)
                    .show();
        }
        if (location != null) {
            lat = location.getLatitude();
            lon = location.getLongitude();
            cityName = null;
            Geocoder gcd = new Geocoder(getActivity(), Locale.getDefault());
            List<Address> addresses;
            try {
                // Asks for at most one address; its locality becomes the city name. An IOException
                // from the lookup is caught and leaves cityName null.
                addresses = gcd.getFromLocation(lat, lon, 1);
                if (addresses.size() > 0) {
                    System.out.println(addresses.get(0).getLocality());
                    cityName = addresses.get(0).getLocality();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A null city (no address, no locality or a failed lookup) falls back to manual
            // selection. Otherwise the name fills the field and GetAreaName1 loads its centers
            // without a progress dialog.
            if (cityName == null) {
                Toast.makeText(getActivity(), "Unable to access city please select manually",
                        Toast.LENGTH_LONG).show();
            } else {
                Log.d("CITY>", cityName);
                city.setText(cityName);
                cityname = cityName;
                new GetAreaName1().execute();
            }
        }
        mContext=getActivity();
        // The yyyy-MM-dd formatter is used only to strip the time from both dates before
        // DateDialog compares them.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                 DateDialog();

            }
        });



        return rootView;
    }
    /**
     * Opens a date picker and writes the picked date to the field in dd-MM-yyyy unless it lies
     * before today. Both dates pass through format-then-parse in yyyy-MM-dd so the time of day
     * drops out: picking today at 15:30 compares equal to today's midnight, not after it. A past
     * date shows a toast and leaves the field text unchanged.
     */
    public void DateDialog()
    {
        DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                cal = Calendar.getInstance();

                // Only the date part is set; the time keeps the current clock time, which the
                // format-parse step below removes.
                cal.set(selectedyear, selectedmonth, selectedday);
                Date picked = null;
                Date today = null;
                try {
                    picked = dateFormatter.parse(dateFormatter.format(cal.getTime()));
                    today = dateFormatter.parse(dateFormatter.format(new Date()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Equal and later dates both write the new text; only an earlier date is refused.
                if (picked.compareTo(today) == 0) {
                    dateFormatter1 = new SimpleDateFormat("dd-MM-yyyy");
                    date.setText(dateFormatter1.format(cal.getTime()));
                } else if (picked.before(today)) {
                    Toast.makeText(getActivity(), "You must be select a valid date", Toast.LENGTH_LONG).show();
                } else {
                    dateFormatter1 = new SimpleDateFormat("dd-MM-yyyy");
                    date.setText(dateFormatter1.format(cal.getTime()));
                }
            }
        }, year, month, day);
        mDatePicker.show();
    }
    /**
     * Shows a 24-hour time picker starting at the current hour and minute. Its listener body is
     * empty, so the chosen time is not stored anywhere.
     */
    public void TimeDialog()
    {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
            }
        }, hour, minute, true);//Yes 24 hour time
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();

    }
    /**
     * dateFormatter compares dates in yyyy-MM-dd; dateFormatter1 renders the field text in
     * dd-MM-yyyy.
     */
    private SimpleDateFormat dateFormatter,dateFormatter1;
    /**
     * Wires the city text filter and the check button once the views from onCreateView exist.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each edit filters the suggestions by the current text. The watcher reads the adapter
        // field when it fires, so it filters whichever adapter is current, including the one
        // assigned just below.
        city.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When user changed the Text
                adapter.getFilter().filter(s);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // This pass uses the text as it was before the edit; the onTextChanged call that
                // follows filters again with the new text.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, addresses);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        city.setAdapter(adapter);
        chkavail.setTypeface(fontmedium);
        chkavail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads city and center straight from the widgets, so the text in the field
                // decides, not an earlier suggestion click.
                cityname=city.getText().toString().trim();
                centrename=area.getSelectedItem().toString().trim();

                // Fields are checked in the order name, mobile, email, date. The first one that is
                // empty or holds the text "null" gets a toast and a red hint, and the later checks
                // are skipped.
                if (!(name.getText().toString().equals("")||name.getText().toString().equals("null"))) {
                    if (!(mobileno.getText().toString().equals("")||mobileno.getText().toString().equals("null"))) {
                        if (!(email_id.getText().toString().equals("")||email_id.getText().toString().equals("null"))) {
                            if (!(date.getText().toString().equals("") ||date.getText().toString().equals("null"))) {
                               // The city is refused only when it equals the placeholder text
                               // exactly, so any free text passes here. The center must not be the
                               // placeholder and the service must not be blank.
                               if (cityname.equals("Select City")) {
                                    Toast.makeText(getActivity(), "Select a Valid City", Toast.LENGTH_LONG).show();
                               }
                               else if (centrename.equals("Select Center")) {
                                   Toast.makeText(getActivity(), "Select a Valid Center", Toast.LENGTH_LONG).show();
                               }
                               else if (service.getText().toString().trim().equals("")) {
                                   Toast.makeText(getActivity(), "Select a Valid Service", Toast.LENGTH_LONG).show();
                               }
                               else {
                                   cust_name = name.getText().toString();
                                   cust_mobile = mobileno.getText().toString();
                                   cust_email = email_id.getText().toString();
                                   // appdtl packs the service into tilde-separated fields: code
                                   // S12 with type P gives "S12~P~0~0~0~0".
                                   appdtl = service_id + "~" + service_type + "~" + 0 + "~" + 0 + "~" + 0 + "~" + 0;
                                   Log.e("city_id",cityid);
                                   Log.e("center_id",cenerid);

                                   appdate = date.getText().toString();
                                   Date parsed= new Date();
                                   // Reorders the field text to year first, e.g. 15-06-2024
                                   // becomes 2024-06-15. If parsing fails, the exception is logged
                                   // and appdate keeps the original text.
                                   SimpleDateFormat sdf=new SimpleDateFormat("dd-mm-yyyy");
                                   SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-mm-dd");
                                   try {
                                       parsed=sdf.parse(appdate);
                                       appdate=sdf1.format(parsed);
                                   } catch (ParseException e) {
                                       e.printStackTrace();
                                   }

                                   Log.e("appdate",appdate);

                                   // The booking task reads the fields assigned just above, so
                                   // they must be set before this call.
                                   new Bookingappointment().execute();
                               }
                            }
                            else {
                                Toast.makeText(getActivity(), "Enter Date Of Appointment", Toast.LENGTH_LONG).show();
                                date.setHint("Enter Date Of Appointment");
                                date.setHintTextColor(Color.RED);
                            }
                        }

                        else {
                            Toast.makeText(getActivity(), "You Must Enter Your Email",Toast.LENGTH_LONG).show();
                            email_id.setHint("You Must Enter Your Email");
                            email_id.setHintTextColor(Color.RED);
                        }
                    }

                    else {
                        Toast.makeText(getActivity(), "You Must Enter Your Mobile No.",Toast.LENGTH_LONG).show();
                        mobileno.setHint("You Must Enter Your Mobile No.");
                        mobileno.setHintTextColor(Color.RED);
                    }
                }

                else {
                    Toast.makeText(getActivity(), "You Must Enter Your Name", Toast.LENGTH_LONG).show();
                    name.setHint("You Must Enter Your Name");
                    name.setHintTextColor(Color.RED);
                }
            }
        });
    }



    /**
     * Repeats the location lookup each time the fragment resumes, then wires the city listeners
     * and resets the center spinner. Unlike onCreateView, it uppercases the geocoded name before
     * storing it, e.g. "Pune" becomes "PUNE", and then starts GetAreaName1 with that text.
     */
    @Override
    public void onResume() {
        super.onResume();
        Criteria criteria = new Criteria();
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        String bestProvider = locationManager.getBestProvider(criteria, true);
        String[] PERMISSIONS = {"Manifest.permission.ACCESS_FINE_LOCATION", "Manifest.permission.ACCESS_COARSE_LOCATION"};

        if (ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(getActivity(),
                        android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } else {
            ActivityCompat
                    .requestPermissions(getActivity(),
                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                            1);

        }

        if (location == null) {
            Toast.makeText(getActivity(), "Unable to fetch location", Toast.LENGTH_LONG)
                    .show();
        }
        if (location != null) {
            lat = location.getLatitude();
            lon = location.getLongitude();
            cityName = null;
            Geocoder gcd = new Geocoder(getActivity(), Locale.getDefault());
            List<Address> addresses;
            try {
                addresses = gcd.getFromLocation(lat, lon, 1);
                if (addresses.size() > 0) {
                    System.out.println(addresses.get(0).getLocality());
                    cityName = addresses.get(0).getLocality();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (cityName == null) {
                Toast.makeText(getActivity(), "Unable to access city please select manually",
                        Toast.LENGTH_LONG).show();
            } else {
                // The uppercased text must still equal a cached city name exactly for GetAreaName1
                // to resolve a city id.
                cityName= cityName.toUpperCase().trim();
                Log.d("CITY>", cityName);
                city.setText(cityName);
                cityname = cityName;
                 new GetAreaName1().execute();

            }
        }
        // Adds another watcher on every resume. Its callbacks do nothing, so only the filtering
        // watcher from onActivityCreated changes the suggestions.
        city.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }



        });

       // A suggestion click stores the id at the clicked position, but GetAreaName's onPreExecute
       // runs synchronously inside execute and at once replaces cityname with the field text, then
       // looks the id up by name.
       city.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                cityname = cityidlist.get(position);
                Log.e("ci", cityname);
                new GetAreaName().execute();
            }


        });
        // Appends the placeholder to whatever list areas holds and binds a new adapter over it; a
        // later area task replaces both the list and the adapter.
        areas.add("Select Center");
        areanames = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, areas);
        areanames.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        area.setAdapter(areanames);
        areanames.notifyDataSetChanged();


    }
    /**
     * Only the GPS provider's switch is tested, while the lookups read the network provider's
     * cached fix. A disabled GPS opens the prompt.
     */
    public void statusCheck() {
        final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            buildAlertMessageNoGps();
        }
    }

    /**
     * The prompt cannot be dismissed with back or an outside tap. Yes opens the system location
     * settings and No only closes it.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("This app won't work without GPS,Enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Clears any items already in the menu before inflating the drawer menu, then hides its cart
     * and notification entries.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.drawer, menu);
        MenuItem cartItem = menu.findItem(R.id.cart);
        cartItem.setVisible(false);
        MenuItem notificationItem = menu.findItem(R.id.notification);
        notificationItem.setVisible(false);
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem cartItem = menu.findItem(R.id.cart);
        super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }
    /**
     * Loads centers for the city in the text field without a progress dialog; both location
     * lookups start it. onPreExecute runs on the main thread and maps the field text to cityid.
     * doInBackground fetches and parses on a worker thread, and onPostExecute binds the resulting
     * list to the spinner.
     */
    private class GetAreaName1 extends AsyncTask<Void, Void, ArrayList<String>> {
        @Override
        protected void onPreExecute() {
            // The field text must equal a cached name after trimming, letter case included; with
            // no match, cityid keeps its previous value and that id is queried.
            cityname=city.getText().toString().trim();

            for (int i = 0; i < cityInfo.length(); i++) {

                try {
                    if(cityInfo.getJSONObject(i).getString("vlcc_city_name").trim().equals(cityname))
                    {
                        cityid = cityInfo.getJSONObject(i).getString("vlcc_city_id").trim();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            Log.e("cityid",cityid);
            // A new list rather than a cleared one, so the adapter still bound keeps its old data
            // until onPostExecute swaps adapters.
            areas = new ArrayList<>();
            areas.add("Select Center");
            String url = "http://www.service.example/portal/apinew/getcenternames.php?cityname=" +
                    encodeParam(cityid);
            url = url.replace(" ", "%20");

            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);

                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                // Stores the reply in the static json field, replacing the cached city list text
                // read in onCreateView.
                json = EntityUtils.toString(httpEntity);
                Log.d("RES>>", json);

                try {
                    JSONObject jObj = new JSONObject(json);
                    // Network and parse failures are swallowed. The result is then the placeholder
                    // alone or the names read before the failure, and centerInfo may end up null
                    // or keep its previous array.
                    centerInfo = jObj.optJSONArray("center_info");
                    for (int i = 0; i < centerInfo.length(); i++) {
                        areas.add(centerInfo.getJSONObject(i).getString("vlcc_center_name"));

                    }
                } catch (Exception e)
                {
                }

            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }
            // Returns the field itself; onPostExecute reads the field rather than its parameter,
            // which is the same list unless another task has replaced it.
            return areas;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            // A NullPointerException while binding is swallowed, leaving the spinner's previous
            // adapter in place.
            try
            {
                areanames = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, areas);
                areanames.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                areanames.notifyDataSetChanged();
                area.setAdapter(areanames);
            }
            catch (NullPointerException e)
            {
                ;
            }

        }

    }
    /**
     * Same lookup as GetAreaName1, started by a suggestion click. It blocks the screen with the
     * shared progress dialog, calls a different endpoint path and keeps the reply in a local
     * variable, so the static json field is left untouched.
     */
    private class GetAreaName extends AsyncTask<Void, Void, ArrayList<String>> {
        @Override
        protected void onPreExecute() {
            // Non-cancelable, so the user cannot leave the dialog until onPostExecute dismisses
            // it, which it does before anything else.
            pDialog = new ProgressDialog(getActivity());

            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
            // A picked suggestion puts its three display spaces into the field; trimming here
            // removes them so the name can match a cached name.
            cityname=city.getText().toString().trim();
            Log.e("city",cityname);
            for (int i = 0; i < cityInfo.length(); i++) {

                try {
                    if(cityInfo.getJSONObject(i).getString("vlcc_city_name").trim().equals(cityname))
                    {
                        cityid = cityInfo.getJSONObject(i).getString("vlcc_city_id").trim();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                }

        }
        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            Log.e("cityid",cityid);
            // Fresh list with the placeholder first; on any failure the spinner ends up with just
            // the placeholder or a partial list.
            areas = new ArrayList<>();
            areas.add("Select Center");
            String url = "http://www.devstudio.example/portal/api/getcenternames.php?cityname=" +
                    encodeParam(cityid);
            url = url.replace(" ", "%20");

            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);

                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                String json = EntityUtils.toString(httpEntity);
                Log.d("RES>>", json);

                try {
                    JSONObject jObj = new JSONObject(json);
                    centerInfo= jObj.optJSONArray("center_info");
                    for (int i = 0; i < centerInfo.length(); i++) {
                        areas.add(centerInfo.getJSONObject(i).getString("vlcc_center_name"));

                        }
                }
                        catch (Exception e) {
                }

            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }
            return areas;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
           // Dismissal comes before binding, so an exception while binding still leaves the dialog
           // closed.
           pDialog.dismiss();

            areanames = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, areas);
            areanames.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            areanames.notifyDataSetChanged();
            area.setAdapter(areanames);
        }

    }
    /**
     * Sends the booking as one POST whose fields all sit in the query string, then turns the reply
     * into one of three outcomes. It reads fields set by the check button (custid, appdate,
     * customer name, mobile, email, appdtl, cenerid), so those must be assigned before execute.
     */
    private class Bookingappointment extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {


            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please Wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            // Stays empty on any failure, which onPostExecute then treats as a reply without
            // booking data.
            String status = "";
            // Only the customer, date, service detail and center vary; the email doubles as the
            // login name and every other field is a fixed value.
            String finalUrl = "https://service.example/portal/apinew/appointment_insertcenter.php?expertid=0&customerid="+encodeParam(custid)+
                    "&appdate="+encodeParam(appdate)+"&appslot=0&aptime=&ttime=0&tamount=0&pamount=0&pstatus=0&pmode=cash&orderid=0&txnno=hjgg46546&pdate=&txntime=&remark=test&custname="+
                                         encodeParam(cust_name) +
                                         "&custmobile="+encodeParam(cust_mobile)+"&custemail="+encodeParam(cust_email)+
                    "&custadd1=&custadd2=&custadd3=&custpin=&custarea=0&custcity=0&custstate=0&loginname="+encodeParam(cust_email)+
                    "&appdtl="+encodeParam(appdtl)+"&appfrom=1&custwpoint=0&txnamount=0&centerid="+encodeParam(cenerid);
            finalUrl = finalUrl.replace(" ", "%20");

            Log.e("url",finalUrl);

            try {
                DefaultHttpClient httpclient = new DefaultHttpClient();
                // The request has no body; the server receives everything through the URL.
                HttpPost httppost = new HttpPost(finalUrl);

                HttpResponse httpResponse = httpclient.execute(httppost);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream inputStream = httpEntity.getContent();

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                StringBuilder builder = new StringBuilder();

                // Rebuilds the body line by line with a newline after each line, decoding with the
                // platform default charset.
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line + "\n");
                }
                inputStream.close();
                status = builder.toString();
                Log.e("status1",status);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return status;
        }
        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            try {
                // the response carries text before the JSON; rebuild the JSON object from the "app_info" part
                String parts[] = status.split("app_info");
                Log.e("firpart",parts[0]);
                Log.e("secpart",parts[1]);
                parts[1]="{\"app_info"+parts[1];
                Log.e("secpart",parts[1]);
                JSONObject jObj = new JSONObject(parts[1]);
                JSONArray jarry = jObj.getJSONArray("app_info");
                for (int i = 0; i < jarry.length(); i++) {
                    JSONObject appinfo = jarry.getJSONObject(i);

                 Log.e("appontid", appinfo.getString("appontid"));
                // Each entry is handled in turn: "exits" means a booking already exists for that
                // slot, "failed" means the server refused, and any other value is taken as the new
                // appointment id.
                if(appinfo.getString("appontid").equals("exits")){
                    // Custom popup without a title. Only the referral and okay buttons get
                    // handlers, each replacing the main container's fragment and then closing the
                    // popup.
                    Dialog dialog = new Dialog(getActivity());
                    Window window = dialog.getWindow();
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custompopup);
                    TextView textView=(TextView)dialog.findViewById(R.id.textView7);
                    Button button = (Button) dialog.findViewById(R.id.buttonokay);
                    Button buttonprod = (Button) dialog.findViewById(R.id.buttonproduct);
                    Button buttonlost = (Button) dialog.findViewById(R.id.buttonlose);
                    Button buttonref = (Button) dialog.findViewById(R.id.buttonref);
                    textView.setText("You have already booked service/package for same date and time");

                    buttonref.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ShareandEarn shareandEarn = new ShareandEarn();
                            FragmentManager fragmentManager = getFragmentManager();
                            fragmentManager.beginTransaction().replace(R.id.main_fragment_container, shareandEarn).commit();
                            dialog.dismiss();
                        }
                    });

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Dashboard1 dashboard = new Dashboard1();

                            FragmentManager fragmentManager = getFragmentManager();
                            fragmentManager.beginTransaction().replace(R.id.main_fragment_container, dashboard).commit();

                            dialog.dismiss();
                        }
                    });
                    dialog.show();
            }
            else if(appinfo.getString("appontid").equals("failed"))
                {
                    Log.e("fail","ex");
        Toast.makeText(getActivity(),"Due to some technical issue your request has not been completed",Toast.LENGTH_LONG).show();
                }
                else{

                    appid = appinfo.getString("appontid");
                    Log.e("else", "ex");
                    // A successful booking resets the cart counter to zero before the thank-you
                    // screen replaces this fragment.
                    CommonClass.setCartCounter(getActivity(), 0);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.main_fragment_container, new ThankYou())
                            .commit();

                }
            }
            } catch (JSONException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            Log.e("booking", status);
            // Runs after the try whatever the outcome, so the progress dialog closes on success,
            // duplicate, refusal and parse errors alike.
            if (pDialog.isShowing()) {
                pDialog.dismiss();

            }


        }
    }
}
