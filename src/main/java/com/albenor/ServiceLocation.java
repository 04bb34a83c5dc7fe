/*
 * Collects the service address for a booking and hands it to the date and time step. It reads
 * area, city, state and customer JSON strings from the "Session" preferences, fills an
 * autocomplete area list, and pre-fills the name, mobile and address fields from the customer
 * data. Picking an area looks up its state, area and city ids and writes the matching city name
 * into the city field, and an edit of the area text clears that city again. The continue button
 * checks the fields, accepts only three exact city names, and then replaces this screen with a
 * DateandTime fragment whose arguments carry the entered values.
 */
package com.albenor;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ids and city name set by an area pick (stateid, areaid, cityid, cityname) live in fields, so
 * they persist between picks: a pick with no matching entry keeps the values from the previous
 * one.
 */
public class ServiceLocation extends Fragment {
    View rootView;
    Button btn1;
    LinearLayout personal_lay,toplay,centerlay;
    TextView service_location,service_location1,Personal_detail;
    /**
     * Name of the preferences file read in onCreateView, whose keys arealist, custlist, citylist
     * and statelist are parsed as JSON objects.
     */
    public static final String MyPREF = "Session";
    ArrayList<String> arealist;
    AutoCompleteTextView spiner1;
    TextView nametext,mobiletext,flattext,aparttext,seccottext,areatext;
    EditText nameedit,mobileedit,flatedit,apartedittext,city_spinner,sectoredit;
    SharedPreferences myvlcc;
    String resstatelist, rescitylist;
    String cityname, areaid, cityid, stateid, areas,custlist;
    String name,mobile,add1,add2,add3,flat_str,apar_tstr,sec_str,area_str,from;


    public ServiceLocation() {
        // Required empty public constructor
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_service_location, container, false);
        setHasOptionsMenu(true);
        Typeface fontregular = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Dosis-Regular.ttf");
        Typeface fontbold = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Dosis-Bold.ttf");
        Typeface fontmedium = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Dosis-Medium.ttf");
        btn1= (Button)rootView.findViewById(R.id.btn1);

        centerlay=(LinearLayout) rootView.findViewById(R.id.centerlay);
        city_spinner = (EditText) rootView.findViewById(R.id.city_spinner);
        spiner1 = (AutoCompleteTextView) rootView.findViewById(R.id.spiner1);
        // A missing key yields "default", which is not a JSON object, so each later parse of it
        // throws and is swallowed; for the area list this leaves arealist empty and the dropdown
        // offers nothing.
        myvlcc = getContext().getSharedPreferences(MyPREF, Context.MODE_PRIVATE);
        areas = myvlcc.getString("arealist", "default");
        custlist=myvlcc.getString("custlist","default");
        rescitylist = myvlcc.getString("citylist", "default");
        resstatelist = myvlcc.getString("statelist", "default");

        Log.e("custlist",custlist);

        Log.e("area",areas);
        arealist = new ArrayList<String>();
        try {
            // Each area_info entry adds its name in array order and duplicates are kept, so the
            // dropdown can show the same name twice.
            JSONObject json = new JSONObject(areas);
            JSONArray ja = json.getJSONArray("area_info");
            for (int m = 0; m < ja.length(); m++) {
                arealist.add(ja.getJSONObject(m).getString("vlcc_area_name"));
            }
        } catch (JSONException e) {
        }
        spiner1.setTypeface(fontregular);
        ArrayAdapter<String> areaAdapter = new ArrayAdapter<String> (getActivity(), android.R.layout.simple_spinner_item, arealist);
        areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spiner1.setAdapter(areaAdapter);
        // Any change to the area text, whether typed or from a pick, empties the city field. The
        // item-click handler below fills it again for a pick, so a typed area that is not chosen
        // from the list leaves the city blank.
        spiner1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                city_spinner.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        spiner1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // The area is matched by exact name after trimming, and the loop runs to the end,
                // so with duplicate names the last match wins. For example, two entries with the
                // same name and city ids 3 and 7 give cityid 7.
                String areaname = parent.getItemAtPosition(i).toString().trim();
                try {
                    JSONObject json = new JSONObject(areas);
                    // optJSONArray returns null when the key is absent, so the length call throws
                    // NullPointerException. The broad catch absorbs it and leaves the ids
                    // unchanged.
                    JSONArray ja = json.optJSONArray("area_info");
                    for (int m = 0; m < ja.length(); m++) {
                        if (ja.getJSONObject(m).getString("vlcc_area_name").equals(areaname)) {
                            stateid = ja.getJSONObject(m).getString("vlcc_state_id");
                            areaid = ja.getJSONObject(m).getString("vlcc_area_id");
                            cityid = ja.getJSONObject(m).getString("vlcc_city_id");

                        }

                    }
                } catch (Exception e) {

                }
                try {

                    JSONObject json = new JSONObject(resstatelist);
                    JSONArray ja = json.optJSONArray("state_info");
                    for (int i1 = 0; i1 < ja.length(); i1++) {
                        if (ja.getJSONObject(i1).getString("vlcc_state_id").equals(stateid)) {
                        }
                    }
                } catch (Exception e) {

                }
                try {

                    // Looks up the city by the id found above. If no entry matches, cityname keeps
                    // its earlier value, which is null before any match.
                    JSONObject json = new JSONObject(rescitylist);

                    JSONArray ja = json.optJSONArray("city_info");
                    for (int i2 = 0; i2 < ja.length(); i2++) {
                        if (ja.getJSONObject(i2).getString("vlcc_city_id").equals(cityid)) {
                            cityname = ja.getJSONObject(i2).getString("vlcc_city_name");
                        }
                    }
                } catch (Exception e) {

                }
                Log.e("areaid", areaid);
                Log.e("citid", cityid);
                Log.e("city", String.valueOf(cityname));
                // Runs after onTextChanged has already cleared the field for this pick, so the
                // field ends with the looked-up city.
                city_spinner.setText(cityname);

            }
        });

        Personal_detail=(TextView)rootView.findViewById(R.id.Personal_detail);
        nametext=(TextView)rootView.findViewById(R.id.nametext);
        nameedit=(EditText)rootView.findViewById(R.id.nameedit);
        mobiletext=(TextView)rootView.findViewById(R.id.mobiletext);
        mobileedit=(EditText)rootView.findViewById(R.id.mobileedit);
        flattext=(TextView)rootView.findViewById(R.id.flattext);
        flatedit=(EditText)rootView.findViewById(R.id.flatedit);
        aparttext=(TextView)rootView.findViewById(R.id.aparttext);
        apartedittext=(EditText) rootView.findViewById(R.id.apartedittext);
        seccottext=(TextView)rootView.findViewById(R.id.seccottext);
        sectoredit=(EditText)rootView.findViewById(R.id.sectoredit);
        areatext=(TextView)rootView.findViewById(R.id.areatext);

        service_location=(TextView)rootView.findViewById(R.id.service_location);
        service_location1=(TextView)rootView.findViewById(R.id.service_location1);

        Personal_detail.setTypeface(fontbold);

        service_location.setTypeface(fontbold);
        service_location1.setTypeface(fontbold);
        nametext.setTypeface(fontregular);
        nameedit.setTypeface(fontregular);
        mobiletext.setTypeface(fontregular);
        mobileedit.setTypeface(fontregular);
        flattext.setTypeface(fontregular);
        flatedit.setTypeface(fontregular);
        aparttext.setTypeface(fontregular);
        apartedittext.setTypeface(fontregular);
        seccottext.setTypeface(fontregular);
        sectoredit.setTypeface(fontregular);
        areatext.setTypeface(fontregular);
        btn1.setTypeface(fontmedium);

        // The customer fields are overwritten on each pass, so with several customer_info entries
        // the last one fills the form; with none they stay null.
        try {
            JSONObject json=new JSONObject(custlist);
            JSONArray ja=json.optJSONArray("customer_info");
            for(int i=0;i<ja.length();i++){
                name=ja.getJSONObject(i).getString("vlcc_customer_name");
                mobile=ja.getJSONObject(i).getString("vlcc_customer_mobile");
                add1=ja.getJSONObject(i).getString("vlcc_customer_add1");
                add2=ja.getJSONObject(i).getString("vlcc_customer_add2");
                add3=ja.getJSONObject(i).getString("vlcc_customer_add3");
            }
        }catch(JSONException e){}

        nameedit.setText(name);
        mobileedit.setText(mobile);
        flatedit.setText(add1);
        apartedittext.setText(add2);
        sectoredit.setText(add3);
        // Tapping the city field does not edit the value; it only shows a hint that points to the
        // area choice.
        city_spinner.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(),"Please choose your area/locality",Toast.LENGTH_LONG).show();
            }
        });
        Log.e("add1",String.valueOf(add1));
        Log.e("add2",String.valueOf(add2));
        Log.e("add3",String.valueOf(add3));
        // Checks run in the order flat, apartment, city present, city name, and the first failure
        // decides which single toast is shown.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // A value counts as blank only if it is empty or exactly one space, so two spaces
              // pass.
              if(!flatedit.getText().toString().equals("") && !flatedit.getText().toString().equals(" ")) {
                  if(!apartedittext.getText().toString().equals("") && !apartedittext.getText().toString().equals(" ")){
                      if(!city_spinner.getText().toString().equals("") && !city_spinner.getText().toString().equals(" ")){
                          // The city text must equal one of three names exactly, case and spaces
                          // included: "Noida" passes, while "noida" or "Noida " falls through to
                          // the availability toast.
                          if(city_spinner.getText().toString().equals("Noida") || city_spinner.getText().toString().equals("Gurgaon") || city_spinner.getText().toString().equals("Greater Noida")){
                              // Values are read from the views at click time, so edits to the
                              // pre-filled name and mobile are carried forward. The area is the
                              // autocomplete text as typed, not areaid.
                              name=nameedit.getText().toString();
                              mobile=mobileedit.getText().toString();
                              flat_str=flatedit.getText().toString();
                              apar_tstr=apartedittext.getText().toString();
                              area_str=spiner1.getText().toString();
                              sec_str=sectoredit.getText().toString();

                              DateandTime dt = new DateandTime();
                              Bundle args=new Bundle();
                              args.putString("from",from);
                              args.putString("name",name);
                              args.putString("mobile",mobile);
                              args.putString("flat_str",flat_str);
                              args.putString("apar_tstr",apar_tstr);
                              // The sector value goes under the key "sec_tstr", which the
                              // receiving fragment has to read under that name.
                              args.putString("sec_tstr",sec_str);
                              args.putString("area_str",area_str);
                              dt.setArguments(args);
                              // Replaces whatever is in main_fragment_container and records the
                              // step under the back stack name "servicelocation", so Back returns
                              // to this form.
                              getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, dt)
                                      .addToBackStack("servicelocation").commit();
                          } else{
                              Toast.makeText(getActivity(),"Only available in Noida & Gurugram",Toast.LENGTH_LONG).show();
                          }
                      }else{
                          // The city is blank here. An empty area explains that; otherwise an area
                          // was entered without a city being filled, and the availability message
                          // is shown.
                          if(spiner1.getText().toString().equals("") || spiner1.getText().toString().equals(" ")){
                              Toast.makeText(getActivity(),"Please enter Apartment/Locality name",Toast.LENGTH_LONG).show();
                          }else{
                              Toast.makeText(getActivity(),"Only available in Noida & Gurugram",Toast.LENGTH_LONG).show();
                          }
                      }
                  }else{
                      Toast.makeText(getActivity(),"Please enter Apartment/Locality name",Toast.LENGTH_LONG).show();
                  }
              }else{
                  Toast.makeText(getActivity(),"Please enter Flat No./House No.",Toast.LENGTH_LONG).show();
              }
            }
        });

        return rootView;

    }

    /**
     * Swaps the host's items for the drawer menu and hides its cart and notification items on this
     * screen.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.drawer, menu);
        MenuItem cart = menu.findItem(R.id.cart);
        cart.setVisible(false);

        MenuItem notification = menu.findItem(R.id.notification);
        notification.setVisible(false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        MenuItem cart = menu.findItem(R.id.cart);

        super.onPrepareOptionsMenu(menu);
    }
    /**
     * Adds no handling of its own, so every item goes to the default implementation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        return super.onOptionsItemSelected(item);

    }

}
