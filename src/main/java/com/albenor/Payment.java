/*
 * Checkout screen that turns the cart into a booking. It reads booking details from the fragment
 * arguments and the "Session" preferences, looks up area, city, state and pincode ids from a
 * cached area list, and builds a cart detail string, a total price and a total service time. It
 * then applies the discount and, if ticked, wallet points. Proceed either books directly for cash
 * under 5000, or opens the payment gateway and books from its success callback. Both paths set two
 * reminder alarms, 30 and 180 minutes before the slot. Bookingappointment reads the fields
 * total_pay, ewp, pmode, pst and orderid when it builds its request, so they must hold their final
 * values before it runs.
 */
package com.albenor;

import android.app.AlarmManager;
import android.app.PendingIntent;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.albenor.UI.CommonClass;
import com.paytm.pgsdk.PaytmMerchant;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Payment extends Fragment{
	/**
	 * name and custmobile come from the arguments; custid and loginname come from preferences,
	 * with "default" used when the key is missing.
	 */
	String name,loginname,custid,custmobile;
	/**
	 * The address parts after custadd2 start as "", so they are sent empty when the area lookup
	 * finds no match.
	 */
	String custadd1, custadd2,custadd3="", custarea="", custcity="",custstate="",custpin="";
	ProgressDialog pDialog;
	/**
	 * orderid is set only on the online path; on the cash path it stays null, and encodeParam then
	 * sends the text "null". expid, appslot and pamount are fixed at "0".
	 */
	String orderid,appdate,apptime,expid,appslot,pamount,pstatus,tamount;
	/**
	 * pst is sent as pstatus: "0" for cash and "1" for every other mode. pmode starts empty even
	 * though the gateway radio is pre-checked, and proceed treats any value other than "cash" as
	 * online payment.
	 */
	String pst="1",pmode = "";
	Button proceed;
	SharedPreferences myvlcc;
	public static final String MyPREF= "Session";
	/**
	 * ew is the wallet balance and ewp is the part of it applied. Both go through
	 * Integer.parseInt, so they must stay whole-number strings.
	 */
	String dis_amount,ew="0",ewp="0";
	TextView totalamout,payableamout,textpaytm,textnetbk,textcreditcard,textcash,textdebitcard,point,total,payable;
	RadioButton rbcash,rbpaytm,rbnetbk,rbcreditcard,rbdebitcard;
	CheckBox checkwallet;
	/**
	 * This is the running payable amount: the cart sum minus the discount, minus any applied
	 * wallet points. Both the gateway TXN_AMOUNT and the booking txnamount read it.
	 */
	int total_pay;
	View rootView;
	/**
	 * This alarm goes to AlarmReceiver2 (30 minutes before) and pendingIntent1 goes to
	 * AlarmReceiver1 (180 minutes before). cancelReminders cancels both.
	 */
	PendingIntent pendingIntent;
	PendingIntent pendingIntent1;
	/**
	 * This is the sum of service time times count over the cart, sent as ttime.
	 */
	int totaltime=0;
	String totaltiming;
	String appdtl="",appid,pro_code;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_payment, container, false);
		// Without this call, onCreateOptionsMenu below would not be invoked for this fragment.
		setHasOptionsMenu(true);
		Typeface fontregular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Regular.ttf");
		Typeface fontbold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Bold.ttf");
		Typeface fontmedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Medium.ttf");
		proceed=(Button)rootView.findViewById(R.id.proceed);
		checkwallet = (CheckBox)rootView.findViewById(R.id.checkwallet);
		point = (TextView)rootView.findViewById(R.id.point);
		total = (TextView)rootView.findViewById(R.id.total);
		totalamout = (TextView)rootView.findViewById(R.id.totalamout);
		payable = (TextView)rootView.findViewById(R.id.payable);
		payableamout = (TextView)rootView.findViewById(R.id.payableamout);
		textpaytm=(TextView)rootView.findViewById(R.id.textpaytm);
		textnetbk=(TextView)rootView.findViewById(R.id.textnetbk);
		textcreditcard=(TextView)rootView.findViewById(R.id.textcreditcard);
		textdebitcard =(TextView)rootView.findViewById(R.id.textdebitcard);
		textcash=(TextView)rootView.findViewById(R.id.textcash);
		proceed.setTypeface(fontmedium);
		checkwallet.setTypeface(fontregular);
		point.setTypeface(fontbold);
		total.setTypeface(fontbold);
		totalamout.setTypeface(fontregular);
		payable.setTypeface(fontbold);
		payableamout.setTypeface(fontregular);
		textpaytm.setTypeface(fontregular);
		textnetbk.setTypeface(fontregular);
		textcreditcard.setTypeface(fontregular);
		textdebitcard.setTypeface(fontregular);
		textcash.setTypeface(fontregular);
		rbcash = (RadioButton)rootView.findViewById(R.id.radiobuttoncash);
		rbpaytm = (RadioButton)rootView.findViewById(R.id.radiobuttonpaytm);
		rbnetbk = (RadioButton)rootView.findViewById(R.id.radiobuttonnetbank);
		rbcreditcard = (RadioButton)rootView.findViewById(R.id.radiobuttoncredit);
		rbdebitcard = (RadioButton)rootView.findViewById(R.id.radiobuttondebit);
		// Each radio listener below clears the other four by hand and records the mode and pst.
		rbpaytm.setChecked(true);
		rbcash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rbpaytm.setChecked(false);
				rbnetbk.setChecked(false);
				rbcreditcard.setChecked(false);
				rbdebitcard.setChecked(false);
				pmode="cash";
				pst="0";
			}
		});

		rbpaytm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rbcash.setChecked(false);
				rbnetbk.setChecked(false);
				rbcreditcard.setChecked(false);
				rbdebitcard.setChecked(false);
				pmode="paytm";
				pst="1";
			}
		});


		rbnetbk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rbpaytm.setChecked(false);
				rbcreditcard.setChecked(false);
				rbcash.setChecked(false);
				pmode ="net banking";
				pst="1";
				rbdebitcard.setChecked(false);
			}
		});

		rbcreditcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rbpaytm.setChecked(false);
				rbcash.setChecked(false);
				rbnetbk.setChecked(false);
				rbdebitcard.setChecked(false);
				pmode ="Credit Card";
				pst="1";
			}
		});

		rbdebitcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rbpaytm.setChecked(false);
				rbcash.setChecked(false);
				rbnetbk.setChecked(false);
				rbcreditcard.setChecked(false);
				pmode ="Debit Card";
				pst="1";
			}
		});

		// The fragment must be created with arguments; a null bundle makes the getString calls
		// below throw.
		Bundle bundle = this.getArguments();
		myvlcc = getContext().getSharedPreferences(MyPREF, Context.MODE_PRIVATE);
		name = bundle.getString("name");
		custid = myvlcc.getString("cust_id", "default").toString();
		loginname = myvlcc.getString("cust_email", "default").toString();
		custmobile = bundle.getString("mobile");
		// A missing balance becomes "0", so the parseInt calls in the wallet listener don't fail.
		ew = myvlcc.getString("ewalletp", "default");
		if (ew.equals("default")){
			ew = "0";
			point.setText("\u20B9"+ " "+ ew);
		}
		else {
			point.setText("\u20B9"+ " "+ ew);
		}
		// These keys must match, spelling included, what the caller puts in the bundle.
		pro_code = bundle.getString("promocede");
		dis_amount = bundle.getString("dis_ampunt");
		appdate = bundle.getString("date");
		String areaname;
		apptime = bundle.getString("time1");
		custadd1 = bundle.getString("flat_str");
		custadd2 = bundle.getString("apar_tstr");
		custadd3 = bundle.getString("sec_tstr");
		areaname = bundle.getString("area_str");
		// If the list was never stored, "default" is not JSON and the JSONException is swallowed,
		// leaving the area fields "". The loop does not break, so the last entry whose area name
		// matches wins.
		String areas = myvlcc.getString("arealist", "default");

        /* finding area id, city id, state id and pincode */
		try {
			JSONObject obj = new JSONObject(areas);
			JSONArray ja = obj.optJSONArray("area_info");

			for (int m = 0; m< ja.length();m++)
			{
				if(ja.getJSONObject(m).getString("vlcc_area_name").equals(areaname))
				{
					custstate = ja.getJSONObject(m).getString("vlcc_state_id");
					custcity = ja.getJSONObject(m).getString("vlcc_city_id");
					custarea = ja.getJSONObject(m).getString("vlcc_area_id");
					custpin = ja.getJSONObject(m).getString("vlcc_pincode");
				}
			}

		} catch (JSONException e1) {
		}

		expid="0";
		appslot="0";
		pamount="0";
		pstatus="1";
		Log.e("abc","name:"+name+"email:"+loginname+"nmobile:"+custmobile);

		// The cart lives on the Controller application object, and the host activity must be a
		// DrawerActivity.
		Controller ct = ((Controller) ((DrawerActivity)getActivity()).getApplicationContext());
		int CartSize = ct.getCart().getCartsize();
		// Items are joined by "@" and fields by "~" as
		// serviceid~from~price~count~price*count~time. For example, a 500 item taken twice and a
		// 300 item taken once give "a~f~500~2~1000~30@b~g~300~1~300~45".
		for (int i = 0; i < CartSize; i++) {
			if(appdtl.equals("")){
				appdtl = ct.getCart().getProducts(i).getServiceid() +"~"+ct.getCart().getProducts(i).getFrom() +"~"+ct.getCart().getProducts(i).getServicePrice()+
						"~"+ct.getCart().getProducts(i).getNop()+"~"+(ct.getCart().getProducts(i).getServicePrice() * ct.getCart().getProducts(i).getNop())+"~"+ct.getCart().getProducts(i).getServiceTime();
			}
			else {
				appdtl = appdtl+"@"+ct.getCart().getProducts(i).getServiceid() +"~"+ct.getCart().getProducts(i).getFrom() +"~"+ct.getCart().getProducts(i).getServicePrice()+
						"~"+ct.getCart().getProducts(i).getNop()+"~"+(ct.getCart().getProducts(i).getServicePrice() * ct.getCart().getProducts(i).getNop())+"~"+ct.getCart().getProducts(i).getServiceTime();
			}
		}
		total_pay = 0;
		// For the same cart, total_pay = 500×2 + 300×1 = 1300, shown as the total before discount.
		for (int i = 0; i < CartSize; i++)
		{
			total_pay =  total_pay + ct.getCart().getProducts(i).getServicePrice()* ct.getCart().getProducts(i).getNop();
		}
		tamount =String.valueOf(total_pay);
		totalamout.setText("\u20B9"+ " "+tamount);
		try {
				// The discount is subtracted only when it does not exceed the total: 1300 with 200
				// gives 1100, while a 1500 discount leaves 1300. A null or non-numeric discount
				// throws NumberFormatException, which is caught here, so no discount is applied.
				if(total_pay >= Integer.parseInt(dis_amount)) {
					total_pay = total_pay - Integer.parseInt(dis_amount);
					Log.e("Total pay",String.valueOf(total_pay));
					tamount =String.valueOf(total_pay);
					payableamout.setText("\u20B9"+ " "+ total_pay);
				}
				else if(total_pay == 0){
					tamount =String.valueOf(total_pay);
					payableamout.setText("\u20B9"+ " "+ tamount);
				}
		} catch (Exception e) {
			Log.e("MSG",String.valueOf(e));
		}

		// This runs whichever branch ran above, so tamount sent to the server is the amount after
		// discount but before wallet points.
		tamount =String.valueOf(total_pay);
		payableamout.setText("\u20B9"+ " "+ tamount);
		Log.e("abc","appdtl:"+appdtl);
		for (int j = 0; j < CartSize; j++)
		{
			Log.e("time",String.valueOf(ct.getCart().getProducts(j).getServiceTime()));
			// Service time must parse as an int; an exception here is not caught and leaves
			// onCreateView. For the example cart, 30×2 + 45×1 = 105.
			totaltime = totaltime + Integer.parseInt(ct.getCart().getProducts(j).getServiceTime())*ct.getCart().getProducts(j).getNop();
		}
		totaltiming =String.valueOf(totaltime);
		Log.e("ttime",totaltiming);


		checkwallet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					// Applied points are capped at the payable amount, so total_pay never goes
					// negative. With ew 200 and 1100 payable, ewp is 200 and total_pay becomes
					// 900; with ew 1500, ewp is 1100 and total_pay becomes 0.
					ewp = String.valueOf(Math.min(Integer.parseInt(ew), total_pay));
					payableamout.setText("\u20B9"+ " "+String.valueOf(total_pay - Integer.parseInt(ewp)));
					total_pay = total_pay - Integer.parseInt(ewp);
				}
				if (!isChecked)
				{
					// Unticking adds back exactly what was taken (900 + 200 = 1100) and resets
					// ewp, so toggling repeatedly keeps the amount consistent.
					total_pay = total_pay + Integer.parseInt(ewp);
					payableamout.setText("\u20B9"+ " "+String.valueOf(total_pay));
					ewp ="0";
				}
			}
		});


		proceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(pmode.equals("cash")) {
					// The limit is checked against the amount after discount and wallet: 4999
					// books, while 5000 shows the toast and books nothing.
					if (total_pay < 5000) {

						Date startDate = new Date();
						Date date1 = new Date();
						DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
						Calendar cal = Calendar.getInstance();
						int year =  cal.get(Calendar.YEAR);
						try {
							// appdate must be "yyyy/MM/dd". On a parse failure startDate stays at
							// the current moment and year stays the current year.
							startDate  = df.parse(appdate);
							// Date.getYear counts from 1900, so 1900 is added back.
							year = startDate.getYear() + 1900;

						} catch (ParseException e1) {

						}

						SimpleDateFormat format = new SimpleDateFormat( "HH:mm");

						Date d1 = new Date();


						try {
							// apptime must be "HH:mm"; only its hours and minutes are used below.
							d1 = format.parse(apptime);

						} catch (ParseException e) {
							e.printStackTrace();
						}

						Log.e("date1",startDate.toString());
						Log.e("aapd",appdate);

						Calendar calNow = Calendar.getInstance();

						// The calendar starts as a copy of now and has its date and time fields
						// overwritten, so the time zone and other fields come from the device.
						Calendar calSet = (Calendar) calNow.clone();

						Log.e("altime",startDate.getDate()+","+(startDate.getMonth()+1)+","+year+","+d1.getHours()+","+d1.getMinutes());

						calSet.set(Calendar.DATE, startDate.getDate());
						calSet.set(Calendar.MONTH, startDate.getMonth());
						calSet.set(Calendar.YEAR, year);
						calSet.set(Calendar.HOUR_OF_DAY, d1.getHours());
						calSet.set(Calendar.MINUTE, d1.getMinutes());
						calSet.set(Calendar.SECOND, 0);
						calSet.set(Calendar.MILLISECOND, 0);
						// A 10:15 slot gives a reminder at 09:45. Calendar.add rolls across
						// midnight, so a 00:10 slot fires at 23:40 the day before.
						calSet.add(Calendar.MINUTE, -30);


						Intent alarmIntent = new Intent(getActivity(), AlarmReceiver2.class);
						alarmIntent.putExtra("custid",custid);
						Log.e("custidp",custid);
						// Both PendingIntents use request code 0 but target different receivers,
						// so they remain separate alarms.
						pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, alarmIntent, 0);
						setAlarm(calSet);

						Calendar calSet1 = (Calendar) calNow.clone();

						Log.e("altime",startDate.getDate()+","+(startDate.getMonth()+1)+","+year+","+d1.getHours()+","+d1.getMinutes());

						calSet1.set(Calendar.DATE, startDate.getDate());
						calSet1.set(Calendar.MONTH, startDate.getMonth());
						calSet1.set(Calendar.YEAR, year);
						calSet1.set(Calendar.HOUR_OF_DAY, d1.getHours());
						calSet1.set(Calendar.MINUTE, d1.getMinutes());
						calSet1.set(Calendar.SECOND, 0);
						calSet1.set(Calendar.MILLISECOND, 0);
						// The same 10:15 slot gives 07:15 for this second reminder.
						calSet1.add(Calendar.MINUTE, -180);


						Intent alarmIntent1 = new Intent(getActivity(), AlarmReceiver1.class);
						alarmIntent1.putExtra("custid",custid);

						Log.e("custidp1",custid);
						pendingIntent1 = PendingIntent.getBroadcast(getActivity(), 0, alarmIntent1, 0);
						setAlarm1(calSet1);
						// The stored client name is blanked before the booking request starts.
						myvlcc = getContext().getSharedPreferences(MyPREF, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = myvlcc.edit();
						editor.putString("clientname", "");
						editor.commit();

						// Cash books immediately; no gateway step comes first.
						new Bookingappointment().execute();

					} else {
						Toast.makeText(getActivity(), "Cash on Delivery available  upto Rs. 5000", Toast.LENGTH_LONG).show();
					}
				}else {

					// The order id must exist before onStartTransaction, which puts it in the
					// gateway order. Booking happens later, from onTransactionSuccess.
					orderid=initOrderId();
					Log.e("orderid",orderid);
					// The reminders are set after the gateway is launched; every failure or cancel
					// callback removes them again through cancelReminders.
					onStartTransaction();
					Date startDate = new Date();
					Date date1 = new Date();
					DateFormat df = new SimpleDateFormat("yyyy/MM/dd");

					Log.e("aapd",appdate);
					Calendar cal = Calendar.getInstance();
					int  year =cal.get(Calendar.YEAR);
					try {
					     startDate  = df.parse(appdate);
					     year = startDate.getYear() + 1900;

					    } catch (ParseException e1) {

					}
					SimpleDateFormat format = new SimpleDateFormat( "HH:mm");
					Date d1 = new Date();

					try {
					   d1 = format.parse(apptime);
					   } catch (ParseException e) {
						 e.printStackTrace();
					  }
					Calendar calNow = Calendar.getInstance();
					Calendar calSet = (Calendar) calNow.clone();
					Log.e("altime",startDate.getDate()+","+(startDate.getMonth()+1)+","+year+","+d1.getHours()+","+d1.getMinutes());
					calSet.set(Calendar.DATE, startDate.getDate());
					calSet.set(Calendar.MONTH, startDate.getMonth());
					calSet.set(Calendar.YEAR, year);
					calSet.set(Calendar.HOUR_OF_DAY, d1.getHours());
					calSet.set(Calendar.MINUTE, d1.getMinutes());
					calSet.set(Calendar.SECOND, 0);
					calSet.set(Calendar.MILLISECOND, 0);
					calSet.add(Calendar.MINUTE, -30);

					Intent alarmIntent = new Intent(getActivity(), AlarmReceiver2.class);
					Log.e("custidp",custid);
					alarmIntent.putExtra("custid",custid);
					pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, alarmIntent, 0);
					setAlarm(calSet);
					Calendar calSet1 = (Calendar) calNow.clone();
					Log.e("altime",startDate.getDate()+","+(startDate.getMonth()+1)+","+year+","+d1.getHours()+","+d1.getMinutes());
					calSet1.set(Calendar.DATE, startDate.getDate());
					calSet1.set(Calendar.MONTH, startDate.getMonth());
					calSet1.set(Calendar.YEAR, year);
					calSet1.set(Calendar.HOUR_OF_DAY, d1.getHours());
					calSet1.set(Calendar.MINUTE, d1.getMinutes());
					calSet1.set(Calendar.SECOND, 0);
					calSet1.set(Calendar.MILLISECOND, 0);
					calSet1.add(Calendar.MINUTE, -180);

					Intent alarmIntent1 = new Intent(getActivity(), AlarmReceiver1.class);
					alarmIntent1.putExtra("custid",custid);

					Log.e("custidp1",custid);
					pendingIntent1 = PendingIntent.getBroadcast(getActivity(), 0, alarmIntent1, 0);
					setAlarm1(calSet1);
					myvlcc = getContext().getSharedPreferences(MyPREF, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = myvlcc.edit();
					editor.putString("clientname", "");
					editor.commit();

				}

			}
		});


		return rootView;
	}

	public void setAlarm(Calendar targetCal) {

		// The alarm time is rebuilt as now plus the difference, which equals the target time give
		// or take the milliseconds between the two clock reads.
		long timeDiff = targetCal.getTimeInMillis() - System.currentTimeMillis();

		Log.e("mill1", String.valueOf(targetCal.getTimeInMillis()));
		Log.e("mill2", String.valueOf(timeDiff));

		Long time = new GregorianCalendar().getTimeInMillis()+timeDiff;
		Log.e("mill3", String.valueOf(time));
		AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device. A time already in the past makes AlarmManager fire at once,
		// and setting the same PendingIntent again replaces the earlier alarm.
		alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
	}


	public void setAlarm1(Calendar targetCal) {

		long timeDiff = targetCal.getTimeInMillis() - System.currentTimeMillis();

		Log.e("mill4", String.valueOf(targetCal.getTimeInMillis()));
		Log.e("mill5", String.valueOf(timeDiff));


		// This works the same as setAlarm, but schedules pendingIntent1.
		Long time = new GregorianCalendar().getTimeInMillis()+timeDiff;
		Log.e("mill6", String.valueOf(time));
		AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

		alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent1);

	}

	// Unpaid (failed or cancelled), the appointment is not booked: the reminders set for it go again.
	private void cancelReminders() {
		AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
		// Cancelling by PendingIntent removes only the alarms set with these two, not other
		// reminders in the app.
		alarmManager.cancel(pendingIntent);
		alarmManager.cancel(pendingIntent1);
	}

	// URL-encodes a query parameter value; null is sent as "null"
	private static String encodeParam(Object value) {
		try {
			// Spaces become "+" and reserved characters are percent-encoded, so "Flat 4, A&B"
			// becomes "Flat+4%2C+A%26B". UTF-8 is always supported, so the fallback is not
			// expected to run.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}


	/**
	 * Sends the booking as query parameters of an HTTP POST off the main thread, then on the main
	 * thread reads the appointment id and either reports failure or empties the cart and moves to
	 * ThankYou.
	 */
	private  class Bookingappointment extends AsyncTask<Void,Void,String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled by the user and stays until onPostExecute dismisses
			// it.
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Please Wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected String doInBackground(Void... params) {

			// This stays "" when the request fails, which sends onPostExecute to its
			// ArrayIndexOutOfBounds branch.
			String status = "";
			// tamount is the amount after discount, while txnamount is total_pay after wallet
			// points as well. custwpoint carries the points applied.
			String url1 = "https://booking.example/app/apinew/appointment_insert.php?"+
					"expertid="+encodeParam(expid)+
					"&customerid="+encodeParam(custid)+
					"&appdate="+encodeParam(appdate)+
					"&appslot="+encodeParam(appslot)+
					"&aptime="+encodeParam(apptime)+
					"&ttime="+encodeParam(totaltiming)+
					"&tamount="+encodeParam(tamount)+
					"&pamount="+encodeParam(pamount)+
					"&pstatus="+encodeParam(pst)+
					"&pmode="+encodeParam(pmode)+
					"&orderid="+encodeParam(orderid)+
					"&txnno="+"hjgg46546"+
					"&pdate="+""+
					"&txntime="+""+
					"&remark="+"test"+
					"&custname="+encodeParam(name)+
					"&custmobile="+encodeParam(custmobile)+
					"&custemail="+encodeParam(loginname)+
					"&custadd1="+encodeParam(custadd1)+
					"&custadd2="+encodeParam(custadd2)+
					"&custadd3="+encodeParam(custadd3)+
					"&custpin="+encodeParam(custpin)+
					"&custarea="+encodeParam(custarea)+
					"&custcity="+encodeParam(custcity)+
					"&custstate="+encodeParam(custstate)+
					"&loginname="+encodeParam(loginname)+
					"&appdtl="+encodeParam(appdtl)+
					"&appfrom=1"+
					"&custwpoint="+encodeParam(ewp)+
					"&txnamount="+total_pay+
					"&promocode="+encodeParam(pro_code);
			String online_url1 = url1.replace(" ","%20");
			Log.e("url",online_url1);

			try {

				HttpClient httpclient1 = new DefaultHttpClient();
				HttpPost httppost1 = new HttpPost(online_url1);
				HttpResponse httpResponse1 = httpclient1.execute(httppost1);
				HttpEntity httpEntity1 = httpResponse1.getEntity();
				InputStream is = httpEntity1.getContent();
				BufferedReader reader1 = new BufferedReader(new InputStreamReader(
						is));
				StringBuilder sb1 = new StringBuilder();
				String line;

				// Each line read gets a "\n" appended, so the whole body is kept as returned.
				while ((line = reader1.readLine()) != null) {
					sb1.append(line + "\n");
				}

				is.close();

				status = sb1.toString();
				Log.e("status1",status);

			} catch (UnsupportedEncodingException e1) {

				e1.printStackTrace();
			} catch (ClientProtocolException e1) {

				e1.printStackTrace();
			} catch (IOException e1) {

				e1.printStackTrace();

			} catch (Exception e1) {
				// Any failure is logged and swallowed, and the method returns whatever status
				// holds at that point.
				e1.printStackTrace();
			}

			return status;
		}

		@Override
		protected void onPostExecute(String status) {
			super.onPostExecute(status);
			if (getActivity() == null) return; // the screen was left (e.g. rotated) meanwhile
			try {

				// Text before the JSON is dropped by splitting on the key and rebuilding. For
				// example, 'x{"app_info":[{"appontid":"57"}]}' splits into 'x{"' and
				// '":[{"appontid":"57"}]}', which is rebuilt as
				// '{"app_info":[{"appontid":"57"}]}'.
				String[] str = status.split("app_info");

				Log.e("firpart",str[0]);
				Log.e("secpart",str[1]);
				str[1]="{\"app_info"+str[1];
				Log.e("secpart",str[1]);
				JSONObject obj = new JSONObject(str[1]);
				JSONArray jarry = obj.getJSONArray("app_info");
				for (int i = 0; i < jarry.length(); i++) {
					JSONObject appInfo = jarry.getJSONObject(i);
					Log.e("appontid",appInfo.getString("appontid"));
					// "exits" does nothing, "failed" shows a toast, and any other value is taken
					// as the new appointment id.
					if (appInfo.getString("appontid").equals("exits")) {
						// appointment already exists; nothing to do
					}
					else if (appInfo.getString("appontid").equals("failed")) {
						Log.e("fail","ex");
						Toast.makeText(getActivity(), "Due to some technical issue your request has not been completed", Toast.LENGTH_LONG).show();
					}
					else {
						appid = appInfo.getString("appontid");
						Log.e("else", "ex");
						((Controller) getActivity().getApplicationContext()).getCart().Cleancart();
							CommonClass.setCartCounter(getActivity(),0);
						getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, new ThankYou()).commit();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ArrayIndexOutOfBoundsException e) {
				// response did not contain "app_info" (no answer, e.g. a network error)
				e.printStackTrace();
				Toast.makeText(getActivity(), "Due to some technical issue your request has not been completed", Toast.LENGTH_LONG).show();
			}
			Log.e("booking",status);
			// The dialog is dismissed whether parsing succeeded or threw.
			if(pDialog.isShowing()){
				pDialog.dismiss();
			}
		}
	}

	private String initOrderId() {
		Random r = new Random();
		// This gives "ORDER", then the 13-digit epoch milliseconds, then a random 1000–9999, such
		// as "ORDER" + millis + "4821".
		String orderId = "ORDER" + System.currentTimeMillis() + (r.nextInt(9000)+1000);
		return orderId;

	}


	public void onStartTransaction() {

		// The production gateway service is used; checksums are made and verified by the two
		// server URLs given to PaytmMerchant.
		PaytmPGService Service = PaytmPGService.getProductionService();
		Map<String, String> paramMap = new HashMap<>();
		Log.e("or",orderid);
		paramMap.put("ORDER_ID", orderid);
		paramMap.put("MID", "YOUR_MERCHANT_ID");
		paramMap.put("CUST_ID", custid);
		paramMap.put("CHANNEL_ID","WAP");
		paramMap.put("INDUSTRY_TYPE_ID","Retail92");
		paramMap.put("WEBSITE", "YOUR_WEBSITE_NAME");
		// The amount charged is total_pay after discount and wallet, as a whole number.
		paramMap.put("TXN_AMOUNT", String.valueOf(total_pay));
		paramMap.put("THEME", "merchant");
		paramMap.put("EMAIL", loginname);
		paramMap.put("IS_USER_VERIFIED", "YES");
		paramMap.put("MOBILE_NO", custmobile);
		paramMap.put("REQUEST_TYPE", "DEFAULT");

		PaytmOrder Order = new PaytmOrder(paramMap);
		PaytmMerchant Merchant = new PaytmMerchant("https://booking.example/app/api/generateChecksum.php", "https://booking.example/app/api/verifyChecksum.php");
		// initialize must run before startPaymentTransaction, which opens the gateway screen and
		// reports back through the callback below.
		Service.initialize(Order, Merchant, null);
		Service.startPaymentTransaction(getActivity(), true,true,
				new PaytmPaymentTransactionCallback(){

					@Override
					public void onTransactionSuccess(Bundle inResponse) {
						// Book the appointment once payment succeeds (the cart is emptied once it is booked).
						Log.d("LOG", "Payment Transaction is successful " + inResponse);
						Toast.makeText(getActivity(), "Payment Transaction is successful ", Toast.LENGTH_LONG).show();
						new Bookingappointment().execute();
					}

					@Override
					public void onTransactionFailure(String inErrorMessage,
													 Bundle inResponse) {
						Log.d("LOG", "Payment Transaction Failed " + inErrorMessage);
						Toast.makeText(getActivity(), "Payment Transaction Failed ", Toast.LENGTH_LONG).show();
						// A failed payment books nothing, so its reminders are removed.
						cancelReminders();
					}

					@Override
					public void networkNotAvailable() {
						// Every remaining callback is an unpaid outcome and likewise only removes
						// the reminders.
						cancelReminders();
					}

					@Override
					public void clientAuthenticationFailed(String inErrorMessage) {
						cancelReminders();
					}

					@Override
					public void someUIErrorOccurred(String inErrorMessage) {
						cancelReminders();
					}

					@Override
					public void onErrorLoadingWebPage(int iniErrorCode,
													  String inErrorMessage, String inFailingUrl) {
						cancelReminders();
					}

					@Override
					public void onBackPressedCancelTransaction() {
						cancelReminders();
					}

				});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
		// Items added by the activity are cleared before the drawer menu is inflated, so the cart
		// and notification items appear only once before they are hidden.
		menu.clear();
		inflater.inflate(R.menu.drawer, menu);
		MenuItem cartItem=menu.findItem(R.id.cart);
		cartItem.setVisible(false);
		MenuItem notificationItem=menu.findItem(R.id.notification);
		notificationItem.setVisible(false);
	}
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem cartItem=menu.findItem(R.id.cart);

		super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// No item is handled here; every selection goes to the default handling.
		return super.onOptionsItemSelected(item);
	}







}
