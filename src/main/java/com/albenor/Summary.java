/*
 * Shows a booking summary for the items in the app-wide cart and lets the user add a promo code
 * before moving on to payment. onCreateView reads customer, date, slot and address values from the
 * fragment's arguments and the "Session" preferences. It draws one table row per cart item plus a
 * total row, and builds the appdtl and custcity strings. Typing a six-character code starts
 * getPromoAmount, which sends those fields to a server, stores the returned discount in dis_amount
 * and reports the outcome on the UI thread. The proceed button copies the promo fields into the
 * arguments and swaps in Payment, so onCreateView must have run before any lookup or button press.
 */
package com.albenor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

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

/**
 * The view fields are looked up once in onCreateView, and the listeners and the background task
 * use them from then on.
 */
public class Summary extends Fragment {TextView day,time,name,mobile,addline1,addline2,serv;
    /**
     * total_pay holds the cart total (price times quantity, summed over all items). getPromoAmount
     * compares it with the discount and may recompute it.
     */
    Button proceed;int id,total_pay;
    ProgressDialog pDialog;
    TextView totalText;
    View rootView;
    SharedPreferences myvlcc;
    /**
     * date, cust_id and promoce_str become query parameters of the promo lookup. dis_amount is
     * written by the background task and read by onPostExecute and the proceed button.
     */
    String date,cust_id,dis_amount,promoce_str;
    public static final String MyPREF = "Session";
    String cust_name,cust_mobile;
    EditText promo_edit;
    TextView Text,Rate,Qty,Amount,txtclean,txt1,txt2,booking_summery,promocode_text,txtitems;
    TextView TextView04,Rate1,Rate2,Rate3,Qty1,Qty2,Qty3,Amount1,Amount2,Amount3;
    TableLayout tbl_main;
    TableRow row1;
    /**
     * appdtl and custcity both start empty. appdtl is filled from the cart, and custcity from the
     * stored area list, before any promo lookup can run.
     */
    String appdtl="";
    String custcity="";
    String from;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_summary, container, false);
        setHasOptionsMenu(true);
        Typeface fontregular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Regular.ttf");
        Typeface fontbold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Bold.ttf");
        Typeface fontmedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Medium.ttf");
         proceed=(Button) rootView.findViewById(R.id.proceed);

        Bundle bundle = getArguments();
        name = (TextView) rootView.findViewById(R.id.name);
        mobile = (TextView) rootView.findViewById(R.id.mobile);
        day = (TextView) rootView.findViewById(R.id.day);
        time = (TextView) rootView.findViewById(R.id.time);
        addline1 = (TextView) rootView.findViewById(R.id.addline1);
        addline2 = (TextView) rootView.findViewById(R.id.addline2);
        serv = (TextView) rootView.findViewById(R.id.serv);
        txtitems = (TextView) rootView.findViewById(R.id.txtitems);
        Rate = (TextView) rootView.findViewById(R.id.Rate);
        Qty = (TextView) rootView.findViewById(R.id.Qty);
        Amount = (TextView) rootView.findViewById(R.id.Amount);
        promocode_text = (TextView) rootView.findViewById(R.id.promocode_text);
        promocode_text.setTypeface(fontbold);
        promo_edit= (EditText) rootView.findViewById(R.id.promo_edit);
        promo_edit.setTypeface(fontregular);
        promo_edit.setVisibility(View.GONE);

        // Appointment details: one entry per cart item joined by '@', fields separated by '~'
        Controller ct1 = (Controller) getActivity().getApplicationContext();
        int CartSize1 = ct1.getCart().getCartsize();
        for (int start = 0; start < CartSize1; start++) {
            // Each item contributes six fields. For example, service id 7 at price 300 with
            // quantity 2 gives "7~<from>~300~2~600~<time>", where 600 is price times quantity. A
            // second item is appended after an '@'.
            if(appdtl.equals("")){appdtl= (ct1.getCart().getProducts(start).getServiceid()+"~"+ct1.getCart().getProducts(start).getFrom()+"~"+ct1.getCart().getProducts(start).getServicePrice()+"~"+ct1.getCart().getProducts(start).getNop()+"~"+(ct1.getCart().getProducts(start).getServicePrice() * ct1.getCart().getProducts(start).getNop())+"~"+ct1.getCart().getProducts(start).getServiceTime());}
            else {appdtl= (appdtl+"@"+ct1.getCart().getProducts(start).getServiceid()+"~"+ct1.getCart().getProducts(start).getFrom()+"~"+ct1.getCart().getProducts(start).getServicePrice()+"~"+ct1.getCart().getProducts(start).getNop()+"~"+(ct1.getCart().getProducts(start).getServicePrice() * ct1.getCart().getProducts(start).getNop())+"~"+ct1.getCart().getProducts(start).getServiceTime());
            }
        }

        String areas;
        myvlcc = getContext().getSharedPreferences(MyPREF, Context.MODE_PRIVATE);
        // If no area list was ever stored, the fallback "default" is not JSON. JSONObject then
        // throws, the empty catch below swallows it, and custcity stays "".
        areas = myvlcc.getString("arealist", "default");
        String areaname= bundle.getString("area_str");
        try
        {
            JSONObject obj = new JSONObject(areas);
            JSONArray ja= obj.optJSONArray("area_info");
            // The loop does not stop at the first hit. If several entries share the area name from
            // the arguments, the city id of the last one is kept.
            for (int m=0;m<ja.length();m++)
            {
                if((ja.getJSONObject(m).getString("vlcc_area_name")).equals(areaname))
                {
                    custcity=ja.getJSONObject(m).getString("vlcc_city_id");
                }
            }

        }
        catch(JSONException e){}

        // The code field starts hidden (set just above), and tapping the promo label is the only
        // thing here that shows it.
        promocode_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v){
                promo_edit.setVisibility(View.VISIBLE);
            }
        });
        promo_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lookup starts whenever an edit leaves exactly 6 characters. Deleting back to 5
                // and typing a sixth again starts another request, and each request shows its own
                // progress dialog. The discount of an earlier code is dropped first.
                if(s.length() == 6){
                    promoce_str=promo_edit.getText().toString();
                    dis_amount=null;
                    new getPromoAmount().execute();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        booking_summery= (TextView) rootView.findViewById(R.id.booking_summery);
        booking_summery.setTypeface(fontbold);
        myvlcc = getContext().getSharedPreferences(MyPREF, Context.MODE_PRIVATE);
        cust_name = bundle.getString("name");
        cust_mobile = bundle.getString("mobile");
        // The customer id comes from the stored session, not from the arguments. If none is stored
        // it is the literal "default", which is then sent to the server as is.
        cust_id = myvlcc.getString("cust_id", "default");
        Log.e("Customer Id", cust_id);
        tbl_main = (TableLayout) rootView.findViewById(R.id.tbl_main);
        Controller ct = (Controller) getActivity().getApplicationContext();
        int CartSize = ct.getCart().getCartsize();
        // With an empty cart neither item rows nor the total row are added. totalText then stays
        // unassigned.
        if (CartSize > 0) {
            for (int start = 0; start < CartSize; start++) {
                /* Create a new row to be added. */
                row1 = new TableRow(getActivity());
                // Only item rows get a weight sum of 4. The total row below is built without one.
                row1.setWeightSum(4);
                row1.setGravity(Gravity.CENTER);
                row1.setPadding(0, 0, 0, 0);

            /* Create the cells of the row. */
                TextView t1 = new TextView(getActivity());
                t1.setTypeface(fontregular);
                t1.setGravity(Gravity.CENTER_VERTICAL);
                t1.setBackgroundResource(R.drawable.cell_border);
                t1.setTextColor(Color.parseColor("#000000"));
                t1.setPadding(25, 15, 2, 15);

                TextView t2 = new TextView(getActivity());
                t2.setGravity(Gravity.CENTER);
                t2.setBackgroundResource(R.drawable.cell_border);
                t2.setTextColor(Color.parseColor("#000000"));
                t2.setPadding(10, 15, 10, 15);

                TextView t3 = new TextView(getActivity());
                t3.setGravity(Gravity.CENTER);
                t3.setBackgroundResource(R.drawable.cell_border);
                t3.setTextColor(Color.parseColor("#000000"));
                t3.setPadding(10, 15, 10, 15);

                TextView t4 = new TextView(getActivity());
                t4.setGravity(Gravity.RIGHT);
                t4.setBackgroundResource(R.drawable.cell_border);
                t4.setTextColor(Color.parseColor("#000000"));
                t4.setPadding(10, 15, 25, 15);

                t2.setTypeface(fontregular);
                t3.setTypeface(fontregular);
                t4.setTypeface(fontregular);
                t1.setText(ct.getCart().getProducts(start).getServiceName());

                TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT, 1f);
                Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                int width = metrics.widthPixels;
                // The name column is given a third of the screen width, while the other three
                // cells share the rest by weight 1. For example, a 1080-pixel-wide display gives
                // the name cell 360 pixels.
                TableRow.LayoutParams params1 = new TableRow.LayoutParams(width / 3, TableRow.LayoutParams.WRAP_CONTENT, 1);
                params.setMargins(0, 0, 0, 0);
                t1.setLayoutParams(params1);
                t2.setText("₹ " + ct.getCart().getProducts(start).getServicePrice());
                t2.setLayoutParams(params);
                t3.setText(String.valueOf(ct.getCart().getProducts(start).getNop()));
                t3.setLayoutParams(params);
                // The amount cell is quantity times price. For example, price 300 and quantity 2
                // shows "₹ 600", the same product that went into appdtl.
                t4.setText("₹ " + (ct.getCart().getProducts(start).getNop() * ct.getCart().getProducts(start).getServicePrice()));
                t4.setLayoutParams(params);

                row1.addView(t1);
                row1.addView(t2);
                row1.addView(t3);
                row1.addView(t4);
                tbl_main.addView(row1);
            }

            total_pay = 0;
            // This is a second pass over the cart that only sums the amounts. For example, items
            // 300×2 and 150×1 give total_pay 750.
            for (int start = 0; start < CartSize; start++) {
                total_pay = total_pay + (ct.getCart().getProducts(start).getServicePrice() * ct.getCart().getProducts(start).getNop());
            }

            row1 = new TableRow(getActivity());
            row1.setGravity(Gravity.CENTER);
            row1.setPadding(0, 0, 0, 0);

                TextView t1 = new TextView(getActivity());
                t1.setTypeface(fontbold);
                t1.setGravity(Gravity.CENTER_VERTICAL);
                t1.setBackgroundResource(R.drawable.cell_border);
                t1.setTextColor(Color.parseColor("#000000"));
                t1.setPadding(25, 15, 10, 15);

                TextView t2 = new TextView(getActivity());
                t2.setGravity(Gravity.CENTER);
                t2.setBackgroundResource(R.drawable.cell_border);
                t2.setTextColor(Color.parseColor("#000000"));
                t2.setPadding(10, 15, 10, 15);

                TextView t3 = new TextView(getActivity());
                t3.setGravity(Gravity.CENTER);
                t3.setBackgroundResource(R.drawable.cell_border);
                t3.setTextColor(Color.parseColor("#000000"));
                t3.setPadding(10, 15, 10, 15);

                // This assigns the field, not a local, so the total row's amount cell stays
                // reachable after onCreateView returns. getPromoAmount.onPostExecute writes into
                // this cell.
                totalText = new TextView(getActivity());
                totalText.setGravity(Gravity.RIGHT);
                totalText.setBackgroundResource(R.drawable.cell_border);
                totalText.setTextColor(Color.parseColor("#000000"));
                totalText.setPadding(10, 15, 25, 15);

                t2.setTypeface(fontregular);
                t3.setTypeface(fontregular);
                totalText.setTypeface(fontbold);
                t1.setText("Total");

                // The total row's cells all use wrap-content width with weight 1, unlike the item
                // rows, whose first cell gets a fixed third of the screen.
                TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1f);
                params.setMargins(0, 0, 0, 0);
                t1.setLayoutParams(params);
                t2.setText("");
                t2.setLayoutParams(params);
                t3.setText("");
                t3.setLayoutParams(params);
                totalText.setText("₹ " + total_pay);
                totalText.setLayoutParams(params);
                row1.addView(t1);
                row1.addView(t2);
                row1.addView(t3);
                row1.addView(totalText);
                tbl_main.addView(row1);

        }

        name.setText(cust_name);
        mobile.setText(cust_mobile);
        Date d = new Date();
        date = bundle.getString("date");
        // The argument date is expected in yyyy/MM/dd form and is shown as dd-MMM-yyyy. The raw
        // date string, not the reformatted one, is what the promo lookup sends.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            // If parsing fails, the stack trace is printed and d keeps the current time from new
            // Date(). Today's date is then displayed instead.
            d = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String da = dateFormat1.format(d);
        Log.i("date after", da);
        day.setText(da);
        String am;
        // Only a slotid of exactly "1" is labelled AM. Any other value shows PM.
        if (bundle.getString("slotid").equals("1")) {
            am = "AM";
        } else {
            am = "PM";
        }
        time.setText("@ " + bundle.getString("time") + " " + am);
        addline1.setText(bundle.getString("area_str"));
        addline2.setText(bundle.getString("flat_str") + " " + bundle.getString("apar_tstr") + " " + bundle.getString("sec_tstr"));

        proceed.setTypeface(fontmedium);
        name.setTypeface(fontregular);
        mobile.setTypeface(fontregular);
        day.setTypeface(fontbold);
        time.setTypeface(fontregular);
        addline1.setTypeface(fontbold);
        addline2.setTypeface(fontregular);
        serv.setTypeface(fontbold);
        txtitems.setTypeface(fontregular);
        Rate.setTypeface(fontregular);
        Qty.setTypeface(fontregular);
        Amount.setTypeface(fontregular);


        proceed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This is the same argument bundle the fragment was created with. The promo keys
                // are added to it, with the names exactly as spelled, and passed on to Payment.
                // The code is null if no lookup was made; the discount is null if the last lookup
                // failed or none was made.
                Bundle bundle = getArguments();
                bundle.putString("promocede",promoce_str);
                bundle.putString("dis_ampunt",dis_amount);
                Payment pay = new Payment();
                pay.setArguments(bundle);
                // The summary is replaced in the main container and recorded on the back stack as
                // "summary", so Back from Payment returns to this screen.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, pay).addToBackStack("summary").commit();
             }
        });
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes any items other fragments added, so the drawer menu is inflated
        // fresh. Cart and notification are then hidden on this screen.
        menu.clear();
        // Inflate the menu; this adds items to the action bar if it is present.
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
     * String.valueOf turns a null argument into the text "null" before encoding. Reserved
     * characters are escaped, so "7~x@8" becomes "7%7Ex%408", and the '~' and '@' separators of
     * appdtl survive in the query. The catch only returns the raw text if UTF-8 were unsupported.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
    /**
     * Runs one promo lookup. onPreExecute and onPostExecute run on the UI thread, and
     * doInBackground does the network call off it. The discount travels through the dis_amount
     * field rather than the task's result.
     */
    private class getPromoAmount extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in the shared pDialog field and cannot be cancelled by the
            // user. Only onPostExecute dismisses it.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please Wait..");
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected String doInBackground(Void... arg1) {
            // All five values are read from fields at the moment the task runs, so a code typed
            // later does not affect a request already in flight.
            String url ="https://booking.example/app/apinew/getpromo_offers1.php?custid="+encodeParam(cust_id)+"&promocode="+encodeParam(promoce_str)+"&appdate="+encodeParam(date)+"&appdtl="+encodeParam(appdtl)+"&appcity="+encodeParam(custcity);
            Log.e("url",url);
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(url);
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entity = response.getEntity();
                String result = EntityUtils.toString(entity);
                Log.d("RES>>", result);
                JSONObject jobj = new JSONObject(result);
                // getJSONArray throws if "promo_info" is missing, and getJSONObject(0) throws if
                // the array is empty. Either case ends in the catch blocks with no discount set.
                JSONArray jsonArray = jobj.getJSONArray("promo_info");
                // Only the first promo_info entry's promo_amount is read. It goes into the field
                // so that onPostExecute can see it. Every exception is swallowed, so on failure
                // dis_amount stays null (it was cleared when the lookup started).
                dis_amount=jsonArray.getJSONObject(0).getString("promo_amount");

            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } catch (Exception e) {
            }
            // The task always returns null, and onPostExecute ignores its argument.
            return null;
        }
        @Override
        protected void onPostExecute(String jsonStr) {
            super.onPostExecute(jsonStr);
            if (getActivity() == null) return; // the screen was left (e.g. rotated) meanwhile
            pDialog.dismiss();
            // Both a missing discount and a discount of "0" are reported as an invalid code.
            if (dis_amount == null || dis_amount.equals("0"))
            {
                Toast.makeText(getActivity(),"Invalid promo code !",Toast.LENGTH_LONG).show();
            }
            else if(total_pay >= Integer.parseInt(dis_amount))
            {
            // This branch is taken when the cart total is at least the discount, compared as whole
            // numbers. For example, total 750 and discount 100 reach it. The OK button only closes
            // the dialog.
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("Promo code is applied")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

            final AlertDialog alert = builder.create();
                alert.show();
                totalText.setText("₹ " + total_pay);

            }
            else
            {
                // This branch is reached when the discount is larger than the cart total, for
                // example a discount of 1000 against a total of 750. total_pay is rebuilt from the
                // cart the same way onCreateView did.
                Controller ct = (Controller) getActivity().getApplicationContext();
                int CartSize = ct.getCart().getCartsize();

                total_pay = 0;
                for (int start = 0; start < CartSize; start++) {
                    total_pay = total_pay + (ct.getCart().getProducts(start).getServicePrice() * ct.getCart().getProducts(start).getNop());
                }
                Log.e("amo", String.valueOf(total_pay));
                // With an empty cart there is no total row, and totalText was never assigned.
                if (totalText != null) totalText.setText("₹ " + total_pay);
                Toast.makeText(getActivity(),"Please add more item in your cart.",Toast.LENGTH_LONG).show();
            }
        }
    }
}
