/*
 * Shows a customer-profile form prefilled from the fragment arguments, checks it on submit, and
 * sends it to the update service as a GET query from a background task. onCreateView reads the
 * arguments and the area, city and state JSON lists cached in the "Session" preferences, then
 * fills the fields. It turns the current area name into area, city and state ids by scanning those
 * lists, and picking an area from the suggestions repeats that lookup. These ids, the field values
 * read back on submit and the push registration id set by registerBackground are the shared state
 * that UpdateProfileData reads. On a non-empty reply other than "Failed", the fragment is replaced
 * by MyProfile for the same customer id.
 */
package com.albenor;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class EditProfile extends Fragment
{
	View rootView;
	CircleImageView studpimage;
    RadioButton radio_male,radio_female;
    Button submit;
    EditText address_edit,dob_edit,mobile_edit,email_edit,last_name_edit,first_name_edit,city_spinner;
    AutoCompleteTextView area_spinner;
    TextView address_text,dob_text,mobile_text,email_text,last_name_text,first_name_text,area_text,city_text;
    Typeface fontregular,fontbold,fontmedium;
    /**
     * Raw JSON text cached under "arealist", "citylist" and "statelist". When a key is absent it
     * holds "default", which is not a JSON object, so every lookup that parses it throws into an
     * empty catch and finds nothing.
     */
    String resstatelist,rescitylist,resarealist;
    SharedPreferences myvlcc;
    public static final String MyPREF="Session";
    /**
     * Stays -1 until a gender is known. A prefilled gender or a click on either radio button sets
     * it to 1, and submit refuses to send while it is -1.
     */
    int selectedId=-1;
    /**
     * Filled by the name-to-id scans of the cached lists. Entries that are never matched stay null
     * and are sent as the text "null".
     */
    String  stateid,areaname,areaid,cityname,cityid,statename;
    SimpleDateFormat dateFormatter;
    /**
     * year, month and day hold today's date when the view is built and are used only as the date
     * picker's starting date.
     */
    private int year;
    private int month;
    private int day;
    ArrayAdapter<String> adapter=null;
    /**
     * Backing list for the area suggestions. callarealist appends to it once, before the adapter
     * wraps it.
     */
    ArrayList<String> areas=new ArrayList<String>();

    JSONArray ja=null;
    JSONArray ja1=null;
    JSONArray ja3=null;
    JSONArray ja2=null;
	/**
	 * Start as the values passed in the arguments. The submit handler overwrites most of them with
	 * the form contents before UpdateProfileData reads them.
	 */
	String imgurl,cust_id,firstname,Email,Mobile,Pincode,Address1,Address2,Name,Gender,DOB,Area,City,State,regid;
    String json,json1,json2;
    Calendar cal;
    GoogleCloudMessaging gcm;
	public EditProfile() 
	{
	}
	final Calendar myCalendar = Calendar.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		rootView = inflater.inflate(R.layout.fragment_edit_profile, container, false);

		setHasOptionsMenu(true);

		fontregular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Regular.ttf");
		fontbold = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Dosis-Bold.ttf");
		fontmedium = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Dosis-Medium.ttf");
		
		studpimage=(CircleImageView) rootView.findViewById(R.id.studpimage);
		address_edit=(EditText)rootView.findViewById(R.id.address_edit);
		dob_edit=(EditText)rootView.findViewById(R.id.dob_edit);
		mobile_edit=(EditText)rootView.findViewById(R.id.mobile_edit);
		email_edit=(EditText)rootView.findViewById(R.id.email_edit);
		last_name_edit=(EditText)rootView.findViewById(R.id.last_name_edit);
		first_name_edit=(EditText)rootView.findViewById(R.id.first_name_edit);
		city_spinner=(EditText)rootView.findViewById(R.id.city_spinner);
		area_spinner=(AutoCompleteTextView)rootView.findViewById(R.id.area_spinner);
		city_text=(TextView)rootView.findViewById(R.id.city_text);
		area_text=(TextView)rootView.findViewById(R.id.area_text);
		address_text=(TextView)rootView.findViewById(R.id.address_text);
		dob_text=(TextView)rootView.findViewById(R.id.dob_text);
		mobile_text=(TextView)rootView.findViewById(R.id.mobile_text);
		email_text=(TextView)rootView.findViewById(R.id.email_text);
		last_name_text=(TextView)rootView.findViewById(R.id.last_name_text);
		first_name_text=(TextView)rootView.findViewById(R.id.first_name_text);
		radio_female=(RadioButton) rootView.findViewById(R.id.radio_female);
        radio_male=(RadioButton) rootView.findViewById(R.id.radio_male);
        submit=(Button)rootView.findViewById(R.id.submit);
		
		address_edit.setTypeface(fontregular);
		address_text.setTypeface(fontbold);
		dob_edit.setTypeface(fontregular);
		dob_text.setTypeface(fontbold);
		mobile_edit.setTypeface(fontregular);
		mobile_text.setTypeface(fontbold);
		email_edit.setTypeface(fontregular);
		email_text.setTypeface(fontbold);
		last_name_edit.setTypeface(fontregular);
		last_name_text.setTypeface(fontbold);
		first_name_edit.setTypeface(fontregular);
		first_name_text.setTypeface(fontbold);
        radio_male.setTypeface(fontregular);
        radio_female.setTypeface(fontregular);
		area_spinner.setTypeface(fontregular);
		registerBackground();
		Bundle bundle=getArguments();
		cust_id=bundle.getString("cust_id");
		imgurl=bundle.getString("imgurl");
		Email=bundle.getString("Email");
		Mobile=bundle.getString("Mobile");
		Pincode=bundle.getString("Pincode");
		Address1=bundle.getString("Address1");
		Address2=bundle.getString("Address2");
		Name=bundle.getString("Name");
		Gender=bundle.getString("Gender");
		DOB=bundle.getString("DOB");
		Area=bundle.getString("Area");
		State=bundle.getString("State");
		City=bundle.getString("City");
		
		myvlcc = getActivity().getSharedPreferences(MyPREF, Context.MODE_PRIVATE);
    	resarealist=myvlcc.getString("arealist", "default");
    	rescitylist=myvlcc.getString("citylist", "default");
    	resstatelist=myvlcc.getString("statelist", "default");
    	
		
		// Splits at the first space only: "Ann Marie Lee" gives first name "Ann" and last name
		// "Marie Lee". A name with no space fills only the first-name field.
		if(Name.contains(" "))
        {
        String firstname = Name.substring(0, Name.indexOf(" "));
        String Lastname = Name.substring(Name.indexOf(" ")+1, Name.length());
        first_name_edit.setText(firstname);
        if(Lastname.equals(" "))
        {
          last_name_edit.setText(Lastname);
        }
        else
        {
          last_name_edit.setText(Lastname);
        }
        }
        else
        {
          first_name_edit.setText(Name);
        }
        email_edit.setText(Email); 
        mobile_edit.setText(Mobile); 

     // Matched case-sensitively. Any value other than "Male" or "Female" leaves both buttons
     // unchecked and selectedId at -1, so submit asks for a gender.
     if(Gender.equals("Male"))
      {
      radio_male.setChecked(true);
      selectedId = 1;
      }
      if(Gender.equals("Female"))
      {
      radio_female.setChecked(true);
      selectedId = 1;
      }

    // Each button unchecks the other by hand and marks a gender as chosen.
    radio_female.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {

        selectedId =1;
        radio_male.setChecked(false);
      }
    });
    radio_male.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        selectedId =1;
        radio_female.setChecked(false);
      }
    });
    // Fills areas before the adapter below is built over it.
    callarealist();
    Log.e("dob",DOB);
    // Converts a date such as "05-Mar-1990" to "1990-03-05", the same format the date picker
    // writes. If parsing fails, DOB keeps its original text and only the stack trace is printed.
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
    try {
      Date parsedDate = dateFormat.parse(DOB);
      dateFormat = new SimpleDateFormat("yyyy-MM-dd");
      DOB = dateFormat.format(parsedDate);
      Log.e("dob",DOB);
      System.out.println("Date :" + dateFormat.format(parsedDate));
    } catch (Exception e) {
      e.printStackTrace();
    }
    Log.e("dob",DOB);
    // The literal text "null" is treated as no date, so the field stays empty.
    if(!DOB.equals("null"))
    {
      dob_edit.setText(DOB);
    }
    address_edit.setText(Address1);
    area_spinner.setText(Area);
    city_spinner.setText(City);



				// The photo is loaded by appending the image name from the arguments to the photo
				// path.
				Picasso.with(getContext()).load("http://member-portal.example/customer/common/customer_photo/"+imgurl).into(studpimage);
				Log.e("cust_id",cust_id);
				 cal = Calendar.getInstance();
			     day = cal.get(Calendar.DAY_OF_MONTH);
			     month = cal.get(Calendar.MONTH);
			     year = cal.get(Calendar.YEAR);
			     
			     dob_edit.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) 
						{
							DateDialog();
						}
					});
			     // Any edit to the area clears the city, because the city is only ever derived
			     // from a chosen area.
			     area_spinner.addTextChangedListener(new TextWatcher() {
				        @Override
				        public void onTextChanged(CharSequence s, int start, int before, int count) {
				          city_spinner.setText("");
				        }
				 
				        @Override
				        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				        }
				 
				        @Override
				        public void afterTextChanged(Editable editable) {
				        }
				    });
			     
					adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, areas);
					
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					area_spinner.setAdapter(adapter);
//				 for push notification
			        	if(regid!=null)
			        	{
			        		Log.e("reg",regid);
			        	}
			        	else
			        	{
			        		registerBackground();
			        	}

			        	submit.setOnClickListener(new View.OnClickListener() {
			    			@Override
			    			public void onClick(View view) {

                // A blank or single-space last name makes Name the first name alone; otherwise
                // Name is "First Last".
                if(!last_name_edit.getText().toString().equals("") && !last_name_edit.getText().toString().equals(" "))
                {
                  Name=first_name_edit.getText().toString() +" "+last_name_edit.getText().toString();
                }
                else
                {
                Name=first_name_edit.getText().toString();
                }

                firstname=first_name_edit.getText().toString();
                Email=email_edit.getText().toString();
                Mobile=mobile_edit.getText().toString();
                Address1=address_edit.getText().toString();
                DOB=dob_edit.getText().toString();
                Area=area_spinner.getText().toString();
                City=city_spinner.getText().toString();

                // If neither button is checked, Gender keeps its prefilled value.
                if (radio_male.isChecked() ) {
                  Gender="Male";
                }
                if (radio_female.isChecked() ) {
                  Gender="Female";
                }
                  	        
                      // Checks run in order and only the first failing one shows a message.
                      // Mobile, area and city are not checked, and the upload starts only when
                      // every check passes.
                      if(Name.equals("") || Name.equals(" "))
                     	{
                     		Toast.makeText(getActivity(),"Name is required!",Toast.LENGTH_LONG).show();
                     	}
                     	
                     else if(Email.equals("") || Email.equals(" "))
                     	{
                     		Toast.makeText(getActivity(),"Email is required!",Toast.LENGTH_LONG).show();
                     	}
                     
                     else if(selectedId==-1)
                     {
                     		Toast.makeText(getActivity(),"Gender is required!",Toast.LENGTH_LONG).show();
                     	
                     }
                     else if(DOB.equals("null") || DOB.equals("") || DOB.equals(" "))
                     {
                     		Toast.makeText(getActivity(),"Date of birth is required!",Toast.LENGTH_LONG).show();
                     	}
                      
                     else if(Address1.equals("") || Address1.equals(" "))
                     {
                     		Toast.makeText(getActivity(),"Flat No./House No. is required!",Toast.LENGTH_LONG).show();
                     	}
                   	else
                     {
                   		// An AsyncTask instance can run only once, so a new one is created for
                   		// each submit.
                   		new UpdateProfileData().execute();						
                     }

			    			}	    				

			    		});
			        	
			        	 // Resolves the prefilled area name into ids. The scan has no break, so
			        	 // when names repeat the last matching entry wins.
			        	 Area=area_spinner.getText().toString();
			        	 
			        	  try{
			        	      JSONObject jsonobj=new JSONObject(resarealist);
			        		ja=jsonobj.optJSONArray("area_info");
							int m;
							for(m=0;m<ja.length();m++)
							{
								if(ja.getJSONObject(m).getString("vlcc_area_name").equals(Area))
								{
									stateid=ja.getJSONObject(m).getString("vlcc_state_id");
									areaid=ja.getJSONObject(m).getString("vlcc_area_id");
									cityid=ja.getJSONObject(m).getString("vlcc_city_id");
									
								}
							}
				    	  }
				    	catch(Exception e)
				    	{
				    	}
				     // Maps the state id found above to its name. If no area matched, stateid is
				     // null and nothing is found.
				     try{
	   	      JSONObject jsonobj=new JSONObject(resstatelist);

			        		ja1=jsonobj.optJSONArray("state_info");
							int m;
							for(m=0;m<ja1.length();m++)
							{
								if(ja1.getJSONObject(m).getString("vlcc_state_id").equals(stateid))
								{
									statename=ja1.getJSONObject(m).getString("vlcc_state_name");
									
									
								}
							}
				    	  }
				    	catch(Exception e)
				    	{
				    	}
				     
				     
	// Uses cityid to look up the city name. This reuses ja, replacing the area array it held.
	try{
	      JSONObject jsonobj=new JSONObject(rescitylist);

    		ja=jsonobj.optJSONArray("city_info");
		int m;
		for(m=0;m<ja.length();m++)
		{
			if(ja.getJSONObject(m).getString("vlcc_city_id").equals(cityid))
			{
				cityname=ja.getJSONObject(m).getString("vlcc_city_name");
				cityid=ja.getJSONObject(m).getString("vlcc_city_id");
				
			}
		}
	    	  }
	    	catch(Exception e)
	    	{
	    	}
			    // On picking a suggestion, the trimmed name goes through the same area, state and
			    // city lookups, and the city field is then filled with the result.
			    area_spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			    	public void onItemClick(AdapterView<?> parent, View view, int position,
			                long id) {
			    		
			    	areaname=(String) parent.getItemAtPosition(position);
			    	areaname=areaname.trim();
			     	  try{
				      JSONObject jsonobj=new JSONObject(resarealist);
				  		ja=jsonobj.optJSONArray("area_info");
						int m;
						// runs until getJSONObject passes the last entry and throws
						for(m=0;position<ja.length();m++)
						{
							if(ja.getJSONObject(m).getString("vlcc_area_name").equals(areaname))
							{
								stateid=ja.getJSONObject(m).getString("vlcc_state_id");
								areaid=ja.getJSONObject(m).getString("vlcc_area_id");
								cityid=ja.getJSONObject(m).getString("vlcc_city_id");
								
							}
						}
			    	  }
			    	catch(Exception e)
			    	{
			    	}
                  try{
     	      JSONObject jsonobj=new JSONObject(resstatelist);

               		ja1=jsonobj.optJSONArray("state_info");
	    		int m;
	    		for(m=0;m<ja1.length();m++)
	    		{
	    			if(ja1.getJSONObject(m).getString("vlcc_state_id").equals(stateid))
	    			{
	    				statename=ja1.getJSONObject(m).getString("vlcc_state_name");
	    				
	    				
	    			}
	    		}
	    	  }
	    	catch(Exception e)
	    	{
	    	}
    
	try{
    JSONObject jsonobj=new JSONObject(rescitylist);

		ja=jsonobj.optJSONArray("city_info");
	int m;
	for(m=0;m<ja.length();m++)
	{
		if(ja.getJSONObject(m).getString("vlcc_city_id").equals(cityid))
		{
			cityname=ja.getJSONObject(m).getString("vlcc_city_name");
			cityid=ja.getJSONObject(m).getString("vlcc_city_id");
			
		}
	}
    	  }
    	catch(Exception e)
    	{
    	}
			     // Runs after the lookups so the city shown belongs to the area just picked.
			     city_spinner.setText(cityname);

			    	}
			    	
			    	});
				 // The city is not typed in; a tap only tells the user to pick an area, which
				 // fills the city.
				 city_spinner.setOnClickListener(new View.OnClickListener() {
             			    			@Override
             			    			public void onClick(View view) {
            		Toast.makeText(getActivity(),"Please enter Area/Locality.",Toast.LENGTH_LONG).show();

             			    		}
             			    		});
			    	
		return rootView;
		
	}
	/**
	 * Opens a picker that starts at today's date. The chosen date is written as yyyy-MM-dd with a
	 * zero-based month: year 1990, month 2, day 5 gives "1990-03-05".
	 */
	public void DateDialog() {

	      DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
	          public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {


	          	    cal = Calendar.getInstance();
	  	          cal.set(year, monthOfYear, dayOfMonth);
	  	          dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
	          	    try {
	  					Date oneway = dateFormatter.parse(dateFormatter.format(cal.getTime()));
	  				} catch (ParseException e) {
	  					e.printStackTrace();
	  				}
	               dob_edit.setText(dateFormatter.format(cal.getTime()));

	          }
	      }, year, month, day);
	      dpDialog.show();
        }
	/**
	 * Appends every area name in list order, keeping duplicates. A parse failure leaves the list
	 * empty or partly filled and raises no error.
	 */
	public void callarealist()
	{
	      try{
	      JSONObject jsonobj=new JSONObject(resarealist);
		ja2=jsonobj.optJSONArray("area_info");
		int m;
		for(m=0;m<ja2.length();m++)
		{
			areas.add(ja2.getJSONObject(m).getString("vlcc_area_name"));
		}
	    	  }
	    	catch(Exception e)
	    	{
	    	}
	}
	 /**
	  * Reuses the drawer menu but hides its cart and notification items on this screen.
	  */
	 @Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
		{
			super.onCreateOptionsMenu(menu, inflater);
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
	    public boolean onOptionsItemSelected(MenuItem item)
	    {
	        item.getItemId();
	
	        return super.onOptionsItemSelected(item);
	    }
	 /**
	  * Gets a push registration id on a background thread and stores it in regid for the update
	  * request. An IOException leaves regid unchanged.
	  */
	 private void registerBackground() {
		 new AsyncTask() {
		        @Override
		        protected Object doInBackground(Object... params) {
		        	String msg = "";
					try {
						if (gcm == null) {
							gcm = GoogleCloudMessaging.getInstance(getActivity());
						}
						regid = gcm.register("YOUR_GCM_SENDER_ID");
						msg = "Device registered, registration id=" + regid;
						Log.e("reg",regid);
					} catch (IOException ex) {
						msg = "Error :" + ex.getMessage();
					}
					return msg;	        }

		    }.execute(null, null, null);
	}
	 /**
	  * Sends the profile in one GET request and, on success, opens the profile screen.
	  */
	 private class UpdateProfileData extends AsyncTask<Void, Void, String> 
		{
			
			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
				
						}
			// URL-encodes a query value, keeping "null" for a missing one
			private String enc(String value)
			{
				try {
					return URLEncoder.encode(String.valueOf(value), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					return String.valueOf(value);
				}
			}
			@Override
			protected String doInBackground(Void... params) 
			{
				String json = "";
		        // Email is sent both as the login id and as the email, and the pin code is always
		        // sent empty.
		        String url = "https://member-portal.example/apinew/customer_update.php?custid="+enc(cust_id)+"&custloginid="+enc(Email)+"&custname="+enc(Name)+"&custemail="+enc(Email)+"&custadd1="+enc(Address1)+"&custadd2="+enc(Address2)+"&custgender="+enc(Gender)+"&custpin="+""+"&custarea="+enc(areaid)+"&custstate="+enc(stateid)+"&custcity="+enc(cityid)+"&custdob="+enc(DOB)+"&custenumber="+enc(Mobile)+"&regid="+enc(regid);
		        Log.e("url",url);
		        url=url.replace(" ", "%20");
		        Log.e("url",url);
		        try 
		        {
		        	HttpClient httpclient = new DefaultHttpClient(); 
		            HttpGet httpget = new HttpGet(url); 
		           
		            HttpResponse response = httpclient.execute(httpget);
		            HttpEntity entity = response.getEntity();
		            
		            // The response body becomes the result. A network exception leaves it as "",
		            // which onPostExecute reports as a failure.
		            json = EntityUtils.toString(entity);
		          
		            Log.d("RES111>>", json);    
		          
		        }
		        
		        catch (ClientProtocolException e) 
		        {
		        }
		        catch (IOException e) 
		        {
		        }
				return json;
				
				

				}
			@Override
			protected void onPostExecute(String res) {
				super.onPostExecute(res);
				// The fragment may have been detached while the request ran; without an activity,
				// neither the toast nor the fragment swap can run.
				if (getActivity() == null) return;
				Log.e("res>>",res);
				// Only an empty body or exactly "Failed" counts as failure; any other reply is
				// taken as success.
				if(res.equals("Failed") || res.equals(""))
				{
					Toast.makeText(getActivity(), "Profile does't update please try again!! !!", Toast.LENGTH_LONG).show();
					
				}
				else
				{
					// Replaces this screen with MyProfile and passes it only the customer id.
					Bundle bundle = new Bundle();
					MyProfile myProfile = new MyProfile();    
					bundle.putString("cust_id",cust_id);
					myProfile.setArguments(bundle);
	
					 getActivity().getSupportFragmentManager().beginTransaction()
					    .replace(R.id.main_fragment_container, myProfile)
					    .commit();
				}

			}
		}


	}
