/*
 * Lets a customer book a service appointment at a centre. It pre-fills contact fields from the
 * "Session" preferences and picks a city either from a cached list or from the device's last
 * network location. It then loads that city's centres and, for the chosen centre, its services
 * from web endpoints. Data flows city → GetAreaName or GetAreaName1 (fill areas and centerInfo) →
 * area pick → GetServiceData (resolves cenerid, fills servicelist and serviceInfo) → service pick
 * (resolves serviceid), with each step relying on the fields the previous one filled. The check
 * button validates the form, builds a date-and-time moment from the date field and spinners, and
 * runs Bookingappointment only when that moment is after the current minute; the reply chooses
 * between a duplicate-booking dialog, a failure toast and the ThankYou screen.
 */
package com.albenor;

import android.Manifest;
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
import android.graphics.Typeface;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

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

/**
 * Hosts the booking form; the pick listeners are attached in onResume, the check button in
 * onActivityCreated, so both lifecycle steps must run before the flow works.
 */
public class BookAppointmentFragment extends Fragment {

    /**
     * Name of the private preferences file that holds the customer fields and the cached
     * "citylist" JSON read in onCreateView.
     */
    public static final String MyPREF = "Session";
    EditText name, mobileno, email_id, date;
    String cust_name, cust_mobile, cust_email;
    String email1 = "";
    Spinner hour, minut, am;
    Button chkavail;
    LinearLayout ll;
    SharedPreferences myvlcc;
    ArrayAdapter<String> areanames, servicenames, expertnames, adapter_hout, adapter_minut, adapter_am;
    SpinnerHelper area, service;
    TextView ph1, ph2;
    AutoCompleteTextView city;
    List<String> hourlist, minutelist, ampmlist;
    ImageView load;
    /**
     * Ids resolved from names by linear scans of the JSON arrays; cityid, cenerid and serviceid go
     * into request URLs, and an empty string means no match has been found yet.
     */
    String cenerid = "", serviceid = "", expertid = "", custid, centrename = "", servicename = "", expertname = "", id = "", cityid = "", cityName = "";
    private ProgressDialog pDialog, pDialog1;
    /**
     * hour24 is the 24-hour form of the hour spinner, set only by that spinner's listener and
     * joined with the minute spinner to make the booking time.
     */
    String name1, mobileno1, phone1, phone2, hour24;
    private int year;
    private int month;
    private int day;
    private SimpleDateFormat dateFormatter, dateFormatter1;
    String[] phone;
    private Calendar cal;
    Typeface fontbold, fontregular, fontmedium;
    private Context mContext;
    double lat, lon = 0.0;
    Location location = null;
    private static final long MINIMUM_DISTANCECHANGE_FOR_UPDATE = 1;
    private static final long MINIMUM_TIME_BETWEEN_UPDATE = 10000;
    View rootView;
    String appdtl, appdate, time, appid;
    /**
     * Shared across instances; json first holds the cached city list text and is later overwritten
     * by the centre response in GetAreaName1.
     */
    static JSONObject jObj = null;
    static String json = "";
    String selectedCity;
    String cityname = "";
    ArrayAdapter<String> adapter = null;
    /**
     * Parallel to addresses: index i of cityidlist is the id of the city shown at index i of
     * addresses.
     */
    ArrayList<String> cityidlist = new ArrayList<String>();
    /**
     * City names shown in the autocomplete dropdown, each padded with three leading spaces, which
     * is why every lookup trims the name before comparing.
     */
    ArrayList<String> addresses = new ArrayList<String>();
    /**
     * Centre names for the area spinner; index 0 is always the "Select Center" placeholder that
     * the listeners and validation skip.
     */
    ArrayList<String> areas = new ArrayList<String>();
    ArrayList<String> servicelist = new ArrayList<String>();
    ArrayList<String> expertlist = new ArrayList<String>();

    String cus_name = "", email = "", userid = "";

    /**
     * Last "service_info" array received; the service listener scans it to turn the picked name
     * into serviceid.
     */
    JSONArray serviceInfo = null;
    JSONArray ja1 = null;
    /**
     * Last "center_info" array received; GetServiceData scans it to turn the picked centre name
     * into cenerid.
     */
    JSONArray centerInfo = null;
    /**
     * City entries parsed from the cached preferences; both area tasks scan it to map the typed or
     * picked city name to cityid.
     */
    JSONArray cityInfo = null;

    String services[] = {"Select Service", "Weight Management", "Skin Care", "Hair Care", "Laser Hair Reduction", "Bridal & MakeUp Services"};

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the form, builds the fixed spinner lists, pre-fills contact data and today's
        // date, fills the city list from preferences and, if a location is available, starts
        // loading centres for the detected city.
        View rootView = inflater.inflate(R.layout.appointment_data, container, false);
        setHasOptionsMenu(true);
        fontregular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Regular.ttf");
        fontbold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Bold.ttf");
        fontmedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Medium.ttf");

        name = (EditText) rootView.findViewById(R.id.name);
        mobileno = (EditText) rootView.findViewById(R.id.mobileno);
        email_id = (EditText) rootView.findViewById(R.id.emailid);
        date = (EditText) rootView.findViewById(R.id.date);
        ph1 = (TextView) rootView.findViewById(R.id.textph1);
        ph2 = (TextView) rootView.findViewById(R.id.textph2);
        city = (AutoCompleteTextView) rootView.findViewById(R.id.autoCompleteTextView);
        adapter = new ArrayAdapter<String>(rootView.getContext(), android.R.layout.simple_list_item_1, addresses);
        area = new SpinnerHelper(rootView.findViewById(R.id.areaspinner));

        service = new SpinnerHelper(rootView.findViewById(R.id.servicespinner));

        hourlist = new ArrayList<String>();
        minutelist = new ArrayList<String>();
        ampmlist = new ArrayList<String>();

        name.setTypeface(fontregular);
        mobileno.setTypeface(fontregular);
        email_id.setTypeface(fontregular);
        date.setTypeface(fontregular);
        city.setTypeface(fontregular);

        hour = (Spinner) rootView.findViewById(R.id.hour);
        am = (Spinner) rootView.findViewById(R.id.am);
        // The hour choices run from 09 through 07 in display order, meaning 9 AM to 7 PM; the
        // listener below converts each to 24-hour form.
        hourlist.add("09");
        hourlist.add("10");
        hourlist.add("11");
        hourlist.add("12");
        hourlist.add("01");
        hourlist.add("02");
        hourlist.add("03");
        hourlist.add("04");
        hourlist.add("05");
        hourlist.add("06");
        hourlist.add("07");
        ampmlist.add("AM");

        adapter_hout = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, hourlist);
        adapter_hout.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); //Sets the layout resource for create the drop down views
        hour.setAdapter(adapter_hout); //Permite definir el adaptador a utilizar y llenar el spinner
        // Each hour pick rebuilds the am spinner with a single entry, so the AM/PM label is
        // derived from the hour and cannot be chosen separately.
        hour.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Hour strings parse as plain ints, so "09" becomes 9 and "03" becomes 3.
                int hr = Integer.parseInt(hour.getSelectedItem().toString());

                Log.e("pos", String.valueOf(position));

                // "09" is only ever at position 0, which yields AM and hour24 "09".
                if (hr == 9) {
                    if (position == 0) {
                        ampmlist.clear();
                        ampmlist.add("AM");
                        adapter_am = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, ampmlist);
                        adapter_am.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); //Sets the layout resource for create the drop down views
                        am.setAdapter(adapter_am);
                        hour24 = "09";
                    } else {
                        ampmlist.clear();
                        ampmlist.add("PM");
                        adapter_am = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, ampmlist);
                        adapter_am.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); //Sets the layout resource for create the drop down views
                        am.setAdapter(adapter_am);
                        hour24 = "21";
                    }

                } else if (hr == 10 || hr == 11) {
                    ampmlist.clear();
                    ampmlist.add("AM");
                    adapter_am = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, ampmlist);
                    adapter_am.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); //Sets the layout resource for create the drop down views
                    am.setAdapter(adapter_am);
                    hour24 = String.valueOf(hr);
                } else {
                    ampmlist.clear();
                    ampmlist.add("PM");
                    adapter_am = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, ampmlist);
                    adapter_am.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); //Sets the layout resource for create the drop down views
                    am.setAdapter(adapter_am);
                    // 12 PM is noon and stays 12 on the 24 hour clock
                    hour24 = String.valueOf(hr == 12 ? hr : hr + 12);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        minut = (Spinner) rootView.findViewById(R.id.minut);

        // Appointments are offered only on quarter hours.
        minutelist.add("00");
        minutelist.add("15");
        minutelist.add("30");
        minutelist.add("45");

        adapter_minut = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, minutelist);
        adapter_minut.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); //Sets the layout resource for create the drop down views
        minut.setAdapter(adapter_minut); //Permite definir el adaptador a utilizar y llenar el spinner


        // Missing keys fall back to the literal text "default", which then appears in the
        // prefilled fields.
        myvlcc = getContext().getSharedPreferences(MyPREF, Context.MODE_PRIVATE);
        custid = myvlcc.getString("cust_id", "default");
        cust_name = myvlcc.getString("cust_name", "default");
        cust_mobile = myvlcc.getString("cust_mobile", "default");
        cust_email = myvlcc.getString("cust_email", "default");

        name.setText(cust_name);
        mobileno.setText(cust_mobile);
        email_id.setText(cust_email);

        // Prompts the user to turn on GPS when that provider is off, before any location lookup
        // below.
        statusCheck();


        myvlcc = getContext().getSharedPreferences(MyPREF, Context.MODE_PRIVATE);
        // The city list was stored as JSON text under "citylist"; if it is missing the fallback
        // text fails to parse and the catch leaves both lists empty.
        json = myvlcc.getString("citylist", "default");
        try {
            JSONObject jObj = new JSONObject(json);
            cityInfo = jObj.optJSONArray("city_info");
            // Each entry adds its padded display name and its id at the same index, keeping
            // addresses and cityidlist aligned.
            for (int i = 0; i < cityInfo.length(); i++) {
                addresses.add("   " + cityInfo.getJSONObject(i).getString("vlcc_city_name"));
                cityidlist.add(cityInfo.getJSONObject(i).getString("vlcc_city_id"));
            }

        } catch (JSONException e) {

        }

        // Rebuilt after the loop so the dropdown shows the cities just read.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, addresses);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.notifyDataSetChanged();
        city.setAdapter(adapter);


        city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The service spinner starts with only its placeholder until GetServiceData loads the
        // centre's services.
        servicelist.add("Select Service");
        servicenames = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, servicelist);
        servicenames.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        servicenames.notifyDataSetChanged();
        service.setAdapter(servicenames);


        chkavail = (Button) rootView.findViewById(R.id.buttoncheck);
        ll = (LinearLayout) rootView.findViewById(R.id.linear);
        // Today's day, month and year become the initial selection of the date picker; they are
        // not updated later.
        cal = Calendar.getInstance();
        day = cal.get(Calendar.DAY_OF_MONTH);
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);
        dateFormatter1 = new SimpleDateFormat("dd-MM-yyyy");

        // The date field starts as today in dd-MM-yyyy, the same pattern DateDialog writes.
        date.setText(dateFormatter1.format(cal.getTime()));
        // Removes the two phone text views from the layout, so they are not shown on this form.
        ll.removeViewInLayout(ph1);
        ll.removeViewInLayout(ph2);
        Log.e("user", userid);


        // Applies only when userid holds at least 10 characters; with its empty initial value this
        // branch is skipped.
        if (userid.length() >= 10) {
            name.setText(cus_name);
            email_id.setText(email);

        }

        Criteria criteria = new Criteria();
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        String bestProvider = locationManager.getBestProvider(criteria, true);
        String[] perms = {"Manifest.permission.ACCESS_FINE_LOCATION", "Manifest.permission.ACCESS_COARSE_LOCATION"};

        // Both location permissions must already be granted; the last known network location is
        // read without waiting for a fresh fix, and when permission is instead requested, the
        // grant arrives later, so this pass keeps location as it was.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // We can access the permissions

            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        } else {
            // Request permission. It's possible this can be auto answered if device policy sets the permission in a given state
            // or the user denied the permission previously and checked "Never ask again".
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);

        }

        // A null location (no fix yet or no permission) only triggers a message; the user must
        // then type or pick the city.
        if (location == null) {
            Toast.makeText(getActivity(), "Unable to fetch location", Toast.LENGTH_LONG).show();
        }
        if (location != null) {
            lat = location.getLatitude();
            lon = location.getLongitude();

            cityName = null;
            Geocoder gcd = new Geocoder(getActivity(), Locale.getDefault());
            List<Address> addresses;
            try {
                // Asks for at most one address; its locality becomes the city name.
                addresses = gcd.getFromLocation(lat, lon, 1);
                if (addresses.size() > 0) {
                    System.out.println(addresses.get(0).getLocality());
                    cityName = addresses.get(0).getLocality();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Geocoder returns no locality when it has none or after an IOException, which leaves
            // cityName null and falls through to the manual-selection message.
            if (cityName != null) {


                Log.d("CITY>", cityName);
                // Writes the detected name into the city field so GetAreaName1 can read it back
                // and match it against cityInfo.
                city.setText(cityName);
                cityname = cityName;


                // Loads the centres for the detected city without showing a progress dialog.
                new GetAreaName1().execute();

            } else {
                Toast.makeText(getActivity(), "Unable to access city please select manually", Toast.LENGTH_LONG).show();
            }

        }



        mContext = getActivity();
        // Used by DateDialog only to strip the time of day by formatting and parsing again in
        // yyyy-MM-dd.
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
     * Opens a date picker starting on the date captured in onCreateView and writes an accepted
     * pick into the date field as dd-MM-yyyy.
     */
    public void DateDialog() {

        DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int yearSet, int monthOfYear, int dayOfMonth) {

                // A fresh Calendar keeps the current time of day, so only year, month and day come
                // from the picker.
                cal = Calendar.getInstance();
                cal.set(yearSet, monthOfYear, dayOfMonth);
                Date picked = null;
                Date today = null;

                try {

                    // Formatting and re-parsing with yyyy-MM-dd drops the time of day, so both
                    // values sit at midnight and compare as calendar days.
                    picked = dateFormatter.parse(dateFormatter.format(cal.getTime()));
                    today = dateFormatter.parse(dateFormatter.format(new Date()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Picking today compares equal and is accepted; a past day shows a toast and
                // leaves the field unchanged; a future day is accepted.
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

        dpDialog.show();
    }

    /**
     * Opens a 24-hour time picker preset to the current hour and minute; its listener leaves every
     * field unchanged, so the booking time still comes from the hour and minute spinners.
     */
    public void TimeDialog() {

        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

            }
        }, hour, minute, true);//Yes 24 hour time
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the views and the city list used here already exist.
        super.onActivityCreated(savedInstanceState);

        // Filters the city dropdown as the user types, calling the filter both before and during
        // each change.
        city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                adapter.getFilter().filter(s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });

        // Replaces the adapter created in onCreateView with a new one over the same addresses
        // list.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, addresses);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        city.setAdapter(adapter);

        chkavail.setTypeface(fontmedium);
        // Validates the form in a fixed order and stops at the first failure with a toast; only a
        // complete form reaches the date-time check and the booking request.
        chkavail.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Reads the minute now, while hour24 was already set by the hour spinner's
                // listener.
                String minute = minut.getSelectedItem().toString();

                cust_name = name.getText().toString();
                cust_mobile = mobileno.getText().toString();
                cust_email = email_id.getText().toString();
                cityname = city.getText().toString().trim();
                centrename = area.getSelectedItem().toString().trim();


                // An empty field and the literal text "null" are both rejected, which also catches
                // values saved from a null.
                if (!name.getText().toString().equals("") && !name.getText().toString().equals("null")) {

                    if (!mobileno.getText().toString().equals("") && !mobileno.getText().toString().equals("null")) {

                        if (!email_id.getText().toString().equals("") && !email_id.getText().toString().equals("null")) {

                            if (!date.getText().toString().equals("") && !date.getText().toString().equals("null")) {

                                // Placeholder texts in the city field, area spinner or service
                                // spinner count as no selection.
                                if (cityname.equals("Select City")) {
                                    Toast.makeText(getActivity(), "Select a valid city", Toast.LENGTH_LONG).show();
                                } else if (centrename.equals("Select Center")) {
                                    Toast.makeText(getActivity(), "Select a valid center", Toast.LENGTH_LONG).show();
                                } else if (service.getSelectedItem().toString().trim().equals("Select Service")) {
                                    Toast.makeText(getActivity(), "Select a valid vervice", Toast.LENGTH_LONG).show();
                                } else {

                                    // Joins the service id with fixed fields using "~"; for
                                    // example serviceid "12" gives "12~service~0~0~0~0".
                                    appdtl = serviceid + "~" + "service" + "~" + "0" + "~" + "0" + "~" + "0" + "~" + "0";

                                    Log.e("city_id", cityid);
                                    Log.e("center_id", cenerid);
                                    Log.e("service_id", serviceid);

                                    appdate = date.getText().toString();
                                    Date parsed = new Date();
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-mm-yyyy");
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-mm-dd");
                                    try {
                                        parsed = sdf.parse(appdate);
                                        appdate = sdf1.format(parsed);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    Log.e("appdate", appdate);

                                    // For a "03" pick (hour24 "15") and minute "30", time becomes
                                    // "15:30".
                                    time = hour24 + ":" + minute;


                                    Date date1 = null;
                                    Date date2 = null;

                                    try {
                                        Date cdate = new Date();
                                        // The current time is formatted and parsed with the same
                                        // pattern as the chosen moment, which drops seconds so
                                        // both compare at minute precision.
                                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd-HH:mm");
                                        date1 = sdf2.parse(sdf2.format(cdate));
                                        date2 = sdf2.parse(appdate + "-" + time);

                                        //comparing dates
                                        Log.e("current", sdf2.format(date1));
                                        Log.e("choosen", sdf2.format(date2));

                                        // A chosen moment before now is rejected; one after now
                                        // starts the booking; one in the current minute only logs
                                        // and books nothing.
                                        if (date1.compareTo(date2) > 0) {

                                            Toast.makeText(getActivity(), "Select valid date and time", Toast.LENGTH_LONG).show();

                                        } else if (date1.compareTo(date2) < 0) {


                                            new Bookingappointment().execute();
                                        } else if (date1.compareTo(date2) == 0) {
                                            Log.e("msg", "Date1 is equal to Date2");

                                        } else {
                                            Log.e("msg", "How to get here?");

                                        }

                                    } catch (ParseException ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            } else {
                                Toast.makeText(getActivity(), "Enter date Of appointment", Toast.LENGTH_LONG).show();

                            }
                        } else {
                            Toast.makeText(getActivity(), "You must enter your email", Toast.LENGTH_LONG).show();

                        }
                    } else {
                        Toast.makeText(getActivity(), "You must enter your mobile no.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "You must enter your name", Toast.LENGTH_LONG).show();

                }

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        Criteria criteria = new Criteria();
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        String bestProvider = locationManager.getBestProvider(criteria, true);
        String[] perms = {"Manifest.permission.ACCESS_FINE_LOCATION", "Manifest.permission.ACCESS_COARSE_LOCATION"};

        // Same permission check as in onCreateView; a grant obtained since then lets this pass
        // read the last known location.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // We can access the permissions

            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        } else {
            // Request permission. It's possible this can be auto answered if device policy sets the permission in a given state
            // or the user denied the permission previously and checked "Never ask again".
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);

        }

        if (location == null) {
            Toast.makeText(getActivity(), "Unable to fetch location", Toast.LENGTH_LONG).show();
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
            if (cityName != null) {


                Log.d("CITY>", cityName);
                city.setText(cityName);
                cityname = cityName;


                new GetAreaName1().execute();

            } else {
                Toast.makeText(getActivity(), "Unable to access city please select manually", Toast.LENGTH_LONG).show();
            }

        }


        city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });
        // Each real centre pick starts GetServiceData, which resolves cenerid and reloads the
        // service spinner.
        area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                           @Override
                                           public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {


                                               // Stored before the task starts because
                                               // GetServiceData reads centrename to find the centre
                                               // id.
                                               centrename = adapterView.getItemAtPosition(position).toString().trim();
                                               if (!area.getSelectedItem().toString().trim().equals("Select Center")) {

                                                   new GetServiceData().execute();

                                               }

                                           }

                                           @Override
                                           public void onNothingSelected(AdapterView<?> adapterView) {

                                           }
                                       }


        );
        service.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                              // Maps the picked service name to its id by scanning
                                              // serviceInfo; if several entries match, the last
                                              // one wins.
                                              @Override
                                              public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                                                  servicename = adapterView.getItemAtPosition(position).toString().trim();
                                                  // The placeholder is skipped, so picking "Select
                                                  // Service" keeps the previous serviceid.
                                                  if (!service.getSelectedItem().toString().trim().equals("Select Service")) {

                                                      for (int j = 0; j < serviceInfo.length(); j++) {
                                                          try {
                                                              if (serviceInfo.getJSONObject(j).getString("vlcc_service_name").trim().equals(servicename)) {
                                                                  serviceid = serviceInfo.getJSONObject(j).getString("vlcc_service_id");

                                                              }

                                                          } catch (JSONException e) {
                                                              e.printStackTrace();
                                                          }

                                                      }

                                                  }

                                              }

                                              @Override
                                              public void onNothingSelected(AdapterView<?> adapterView) {

                                              }
                                          }


        );

        // Picking a city from the dropdown reloads its centres through GetAreaName, which shows a
        // progress dialog.
        city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Log.e("ci", cityname);
                new GetAreaName().execute();

            }
        });

        // The placeholder is added to areas and shown before any centres are loaded for this
        // resume.
        areas.add("Select Center");

        areanames = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, areas);
        areanames.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        area.setAdapter(areanames);
        areanames.notifyDataSetChanged();
    }

    /**
     * Checks only the GPS provider; when it is off, a dialog offers to open the location settings.
     */
    public void statusCheck() {
        final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose; "Yes" opens the system location
     * settings and "No" just closes it.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("This app won't work without GPS,Enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {

                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears menu items contributed elsewhere before inflating the drawer menu, then hides the
        // cart and notification items on this screen.
        menu.clear();
        inflater.inflate(R.menu.drawer, menu);

        MenuItem cart = menu.findItem(R.id.cart);
        cart.setVisible(false);
        MenuItem notification = menu.findItem(R.id.notification);
        notification.setVisible(false);


    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem cart = menu.findItem(R.id.cart);


        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Resolves the chosen centre's id, downloads its services and rebinds the service spinner; the
     * progress dialog blocks input until the list is bound.
     */
    private class GetServiceData extends AsyncTask<Void, Void, ArrayList<String>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();


        }

        @Override
        protected ArrayList<String> doInBackground(Void... arg0) {

            // Trimmed name match against centerInfo; if no entry matches, cenerid keeps its
            // previous value.
            for (int k = 0; k < centerInfo.length(); k++) {
                try {
                    if (centerInfo.getJSONObject(k).getString("vlcc_center_name").trim().equals(centrename)) {
                        cenerid = centerInfo.getJSONObject(k).getString("vlcc_center_id").trim();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A new list starting with the placeholder; if the request or parsing fails, only the
            // placeholder is shown.
            servicelist = new ArrayList<String>();
            servicelist.add("Select Service");
            Log.e("cid", cenerid);

            // Spaces in the id are replaced with %20 so the query string stays valid.
            String url = "http://www.booking.example/api/getservicenames.php?centrename=" + cenerid.replace(" ", "%20");

            Log.e("urlc", url);
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(url);
                HttpResponse response = httpClient.execute(httpget);
                HttpEntity entity = response.getEntity();

                String json = EntityUtils.toString(entity);
                Log.d("RES>>", json);
                try {
                    JSONObject jObj = new JSONObject(json);
                    // serviceInfo is kept for the service listener, which maps a picked name back
                    // to its id.
                    serviceInfo = jObj.optJSONArray("service_info");
                    for (int i = 0; i < serviceInfo.length(); i++) {
                        servicelist.add(serviceInfo.getJSONObject(i).getString("vlcc_service_name"));
                    }
                    adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, servicelist);


                } catch (Exception e) {

                }
            } catch (ClientProtocolException e) {

            } catch (IOException e) {

            }


            return servicelist;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            super.onPostExecute(result);
            pDialog.dismiss();

            // Binds the list filled in the background to the spinner on the UI thread.
            servicenames = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, servicelist);
            servicenames.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            servicenames.notifyDataSetChanged();
            service.setAdapter(servicenames);


        }


    }


    /**
     * Same centre lookup as GetAreaName, but without a progress dialog, for the city found from
     * the device location.
     */
    private class GetAreaName1 extends AsyncTask<Void, Void, ArrayList<String>> {


        @Override
        protected void onPreExecute() {

            // Runs on the UI thread, so reading the city field and mapping the name to cityid
            // happens before the background request uses cityid.
            cityname = city.getText().toString().trim();

            for (int l = 0; l < cityInfo.length(); l++) {
                try {
                    // The cached names are trimmed too, so the padded dropdown text and the plain
                    // geocoder name both match; an unmatched name keeps the old cityid.
                    if (cityInfo.getJSONObject(l).getString("vlcc_city_name").trim().equals(cityname)) {
                        cityid = cityInfo.getJSONObject(l).getString("vlcc_city_id").trim();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        }

        @Override
        protected ArrayList<String> doInBackground(Void... arg0) {
            Log.e("cityid", cityid);
            // Starts a fresh list with the placeholder, so a failed request leaves only "Select
            // Center".
            areas = new ArrayList<String>();
            areas.add("Select Center");

            String url = "http://www.booking.example/api/getcenternames.php?cityname=" + cityid;
            url = url.replace(" ", "%20");

            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(url);
                HttpResponse response = httpClient.execute(httpget);
                HttpEntity entity = response.getEntity();

                // Stores the response in the shared json field.
                json = EntityUtils.toString(entity);
                Log.d("RES>>", json);
                try {
                    JSONObject jObj = new JSONObject(json);
                    // centerInfo is kept so GetServiceData can turn the picked centre name back
                    // into its id.
                    centerInfo = jObj.optJSONArray("center_info");
                    for (int i = 0; i < centerInfo.length(); i++) {
                        areas.add(centerInfo.getJSONObject(i).getString("vlcc_center_name"));
                    }

                } catch (Exception e) {

                }
            } catch (ClientProtocolException e) {

            } catch (IOException e) {

            }


            return areas;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            // A NullPointerException while rebinding is caught and ignored, so the spinner keeps
            // its previous adapter in that case.
            try {
                super.onPostExecute(result);

                areanames = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, areas);
                areanames.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                areanames.notifyDataSetChanged();
                area.setAdapter(areanames);
            } catch (NullPointerException e) {

            }

        }


    }

    /**
     * Centre lookup for a city picked from the dropdown, with a blocking progress dialog while it
     * runs.
     */
    private class GetAreaName extends AsyncTask<Void, Void, ArrayList<String>> {


        @Override
        protected void onPreExecute() {

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();

            // Read on the UI thread before doInBackground, which depends on cityid being set here.
            cityname = city.getText().toString().trim();

            Log.e("city", cityname);


            for (int l = 0; l < cityInfo.length(); l++) {
                try {
                    if (cityInfo.getJSONObject(l).getString("vlcc_city_name").trim().equals(cityname)) {
                        cityid = cityInfo.getJSONObject(l).getString("vlcc_city_id").trim();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        }

        @Override
        protected ArrayList<String> doInBackground(Void... arg0) {
            Log.e("cityid", cityid);
            areas = new ArrayList<String>();
            areas.add("Select Center");

            String url = "http://www.booking.example/api/getcenternames.php?cityname=" + cityid;
            url = url.replace(" ", "%20");

            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(url);
                HttpResponse response = httpClient.execute(httpget);
                HttpEntity entity = response.getEntity();

                // Unlike GetAreaName1, keeps the response in a local variable and leaves the
                // shared json field unchanged.
                String json = EntityUtils.toString(entity);
                Log.d("RES>>", json);
                try {
                    JSONObject jObj = new JSONObject(json);
                    centerInfo = jObj.optJSONArray("center_info");
                    for (int i = 0; i < centerInfo.length(); i++) {
                        areas.add(centerInfo.getJSONObject(i).getString("vlcc_center_name"));
                    }

                } catch (Exception e) {

                }
            } catch (ClientProtocolException e) {

            } catch (IOException e) {

            }


            return areas;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            // Dismisses the dialog shown in onPreExecute and binds the loaded centres to the area
            // spinner.
            super.onPostExecute(result);
            pDialog.dismiss();

            areanames = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, areas);
            areanames.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            areanames.notifyDataSetChanged();
            area.setAdapter(areanames);

        }


    }

    /**
     * URL-encodes a query value as UTF-8; String.valueOf turns null into the text "null", and if
     * UTF-8 were unsupported the raw text is returned.
     */
    private static String encodeParam(String value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Sends the booking request and turns the reply into one of three outcomes: duplicate dialog,
     * failure toast or ThankYou screen.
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
        protected String doInBackground(Void... arg0) {
            String status = "";
            // All booking data travels in the query string of a POST; encoded values contain no
            // spaces because URLEncoder writes them as "+".
            String url = "https://booking.example/apinew/appointment_insertcenter.php?expertid=0" + "&customerid=" + encodeParam(custid) + "&appdate=" + encodeParam(appdate) + "&appslot=0&aptime=" + encodeParam(time) + "&ttime=0&tamount=0&pamount=0&pstatus=0&pmode=cash&orderid=0&txnno=hjgg46546&pdate=&txntime=&remark=test&custname=" + encodeParam(cust_name) + "&custmobile=" + encodeParam(cust_mobile) + "&custemail=" + encodeParam(cust_email) + "&custadd1=&custadd2=&custadd3=&custpin=&custarea=0&custcity=0&custstate=0&loginname=" + encodeParam(cust_email) + "&appdtl=" + encodeParam(appdtl) + "&appfrom=1&custwpoint=0&txnamount=0&centerid=" + encodeParam(cenerid);
            url = url.replace(" ", "%20");
            Log.e("url", url);


            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);

                HttpResponse httpResponse = httpClient.execute(httppost);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is = httpEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Reads the whole reply line by line, joining lines with "\n".
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                status = sb.toString();
                Log.e("status1", status);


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

                // The reply may carry text before the JSON; splitting on "app_info" and putting
                // back `{"app_info` rebuilds the object, for example `x{"app_info":[...]}` gives
                // parts[1] `":[...]}` and then `{"app_info":[...]}`.
                String[] parts = status.split("app_info");
                Log.e("firpart", parts[0]);
                // A reply without "app_info" yields a single part, so this index throws
                // ArrayIndexOutOfBoundsException, which the catch below handles.
                Log.e("secpart", parts[1]);
                parts[1] = "{\"app_info" + parts[1];
                Log.e("secpart", parts[1]);

                JSONObject json = new JSONObject(parts[1]);

                JSONArray jarry = json.getJSONArray("app_info");

                for (int i = 0; i < jarry.length(); i++) {

                    JSONObject appInfo = jarry.getJSONObject(i);
                    Log.e("appontid", appInfo.getString("appontid"));

                    // The reply id "exits" means a booking already exists for that date and time.
                    if (appInfo.getString("appontid").equals("exits")) {

                        final Dialog dialog = new Dialog(getActivity());
                        Window window = dialog.getWindow();
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.custompopup);
                        TextView textView7 = (TextView) dialog.findViewById(R.id.textView7);
                        Button dialogButton = (Button) dialog.findViewById(R.id.buttonokay);
                        Button button = (Button) dialog.findViewById(R.id.buttonproduct);
                        Button button1 = (Button) dialog.findViewById(R.id.buttonlose);
                        Button buttonref = (Button) dialog.findViewById(R.id.buttonref);
                        textView7.setText("You have already booked service/package for same date and time");

                        // Replaces the main container with ShareandEarn and closes the dialog.
                        buttonref.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Fragment fragment = new ShareandEarn();
                                getFragmentManager().beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
                                dialog.dismiss();

                            }
                        });

                        // if button is clicked, close the custom dialog
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Fragment fragment = new Dashboard1();
                                getFragmentManager().beginTransaction().replace(R.id.main_fragment_container, fragment).commit();
                                dialog.dismiss();

                            }
                        });
                        dialog.show();

                    } else if (appInfo.getString("appontid").equals("failed")) {
                        Log.e("fail", "ex");

                        Toast.makeText(getActivity(), "Due to some technical issue your request has not been completed", Toast.LENGTH_LONG).show();
                    } else {

                        appid = appInfo.getString("appontid");
                        Log.e("else", "ex");
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, new ThankYou()).commit();
                    }


                }

            } catch (JSONException | ArrayIndexOutOfBoundsException e) {

                e.printStackTrace();
            }


            Log.e("booking", status);
            // Dismisses the progress dialog only if it is still showing, after either the normal
            // path or the catch.
            if (pDialog.isShowing())
                pDialog.dismiss();

        }
    }

}
