/*
 * Fragment that fetches the customer's started appointment services from a server and lists them,
 * or shows an empty-state image and message when none come back. onCreateView reads cust_id from
 * the Session preferences, checks connectivity, binds the views and starts getStartedappointment.
 * That task's background step fills stserlist and apmtid; its onPostExecute switches view
 * visibility and sets a StartedserAdapter over the same list. The add-service button passes the
 * current apmtid to an AddService fragment, so the value is null until a fetch has read at least
 * one entry. The options menu inflates the drawer menu with cart and notification hidden.
 */
package com.albenor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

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
import de.hdodenhof.circleimageview.CircleImageView;

public class ServiceAcknolegment extends Fragment{
    View rootView;
    Typeface fontregular,fontbold,fontmedium;
    TextView textdes,cau,cauclick;
    TextView emerdes,expexp,expname,ser1,ser2,ser3,shareclick;
    CircleImageView exp;
    ProgressDialog pDialog;
    ListView serlist;
    /**
     * Cleared and filled on the worker thread, then read on the UI thread by onPostExecute and by
     * the adapter, which keeps this same list object.
     */
    ArrayList<String> stserlist=new ArrayList<String>();
    ImageView caution,imageview_no;
    Button addserivce;
    boolean connected;
    public static final String MyPREF = "Session";
    SharedPreferences myvlcc;
    /**
     * custid falls back to the literal "default" when no cust_id is stored. apmtid is overwritten
     * for each response entry, so it holds the id of the last one.
     */
    String custid,apmtid;
    LinearLayout line;
    TextView textviewmsg;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myvlcc= getActivity().getSharedPreferences(MyPREF, Context.MODE_PRIVATE);

        setHasOptionsMenu(true);

        custid=myvlcc.getString("cust_id", "default");


        ConnectivityManager mgr = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, so the call throws;
        // for a new fragment, connected then stays at its field default of false.
        try {
            if (mgr.getActiveNetworkInfo().isConnected())
                connected = true;
            else
                connected = false;
        } catch (NullPointerException e) {
            // no active network; connected keeps its previous value
        }
        Log.e("Con", String.valueOf(connected));
        rootView=inflater.inflate(R.layout.serviceacknoledment,container,false);

        fontregular=Typeface.createFromAsset(getActivity().getAssets(),"fonts/Dosis-Regular.ttf");
        fontbold=Typeface.createFromAsset(getActivity().getAssets(),"fonts/Dosis-Bold.ttf");
        fontmedium=Typeface.createFromAsset(getActivity().getAssets(),"fonts/Dosis-Medium.ttf");

        textdes=(TextView)rootView.findViewById(R.id.textdes);
        textdes.setTypeface(fontmedium);

        serlist=(ListView)rootView.findViewById(R.id.serlist);
        cau=(TextView)rootView.findViewById(R.id.cau);
        cauclick=(TextView)rootView.findViewById(R.id.cauclick);
        caution=(ImageView)rootView.findViewById(R.id.caution);

        addserivce=(Button)rootView.findViewById(R.id.addserivce);

        imageview_no = (ImageView)rootView.findViewById(R.id.imageview_no);
        // The empty-state views start hidden and are shown only by onPostExecute when no services
        // arrive.
        imageview_no.setVisibility(View.GONE);
        textviewmsg = (TextView)rootView.findViewById(R.id.textviewmsg);
        textviewmsg.setVisibility(View.GONE);
        line = (LinearLayout) rootView.findViewById(R.id.line);
        textviewmsg.setTypeface(fontmedium);
        cau.setTypeface(fontregular);
        cauclick.setTypeface(fontbold);
        addserivce.setTypeface(fontmedium);

        // The fetch runs in the background, so the button below can be clicked before apmtid is
        // filled.
        new getStartedappointment().execute();

        addserivce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AddService addService=new AddService();
                Bundle bundle=new Bundle();
                bundle.putString("apmtid",apmtid);
                addService.setArguments(bundle);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_fragment_container, addService);
                transaction.commit();
            }
        });
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops any items already in the menu, so only the drawer menu's items
        // remain.
        menu.clear();
        inflater.inflate(R.menu.drawer, menu);
        MenuItem cart = menu.findItem(R.id.cart);
        cart.setVisible(false);
        MenuItem notification = menu.findItem(R.id.notification);
        notification.setVisible(false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        MenuItem items = menu.findItem(R.id.cart);
        super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);

    }

    private class getStartedappointment extends AsyncTask<Void, Void,String>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // No setCancelable call here, so the dialog keeps its default and back can close it
            // while the fetch goes on.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please Wait..");
            pDialog.show();
        }

        protected String doInBackground(Void... arg0)
        {
            String jsonResult = "";
            // custid is appended as is; the next line only replaces spaces with %20.
            String url = "http://app.example/app/apinew/getmyappointment_started.php?custid="+custid;
            Log.e("url", url);
            String encodedurl=url.replace(" ", "%20");
            Log.e("url", encodedurl);
            // Clearing on each run means a refetch replaces the list instead of appending to it.
            stserlist.clear();
            try
            {
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(encodedurl);
                HttpResponse httpResponse = httpclient.execute(httpget);
                HttpEntity httpEntity = httpResponse.getEntity();

                String json = EntityUtils.toString(httpEntity);
                JSONObject jsonobj = new JSONObject(json);
                // Expects an object whose app_infodtl array entries each carry
                // appointment_services and vlcc_appointment_id. A missing key throws
                // JSONException, which is caught, leaving the entries added so far in the list.
                JSONArray data = jsonobj.getJSONArray("app_infodtl");
                // With two entries, the list ends with both service strings and apmtid holds the
                // second entry's id.
                for (int i = 0; i < data.length(); i++)
                {
                    JSONObject c = data.getJSONObject(i);
                    stserlist.add(c.getString("appointment_services"));
                    apmtid=c.getString("vlcc_appointment_id");
                }
                jsonResult = json;
                Log.d("RES21>>", json);
            }catch (ClientProtocolException e)
            {
                // ignored; an empty list shows the "no services" state
            } catch (IOException e) {
                // ignored; an empty list shows the "no services" state
            } catch (JSONException e) {
                // ignored; an empty list shows the "no services" state
            }

            // onPostExecute decides what to show from stserlist, not from this string.
            return jsonResult;
        }
        @Override
        protected void onPostExecute(String result)
        {
            // Views and the adapter's context come from the activity, so nothing is updated once
            // the fragment is detached.
            if (getActivity() == null) return;

            // The text set on textdes is hidden just after. The visible empty state is
            // imageview_no with textviewmsg, and line is set to GONE so it takes no space.
            if(stserlist.size()==0)
            {
                textdes.setText("No services currently running!");
                textdes.setVisibility(View.INVISIBLE);
                cau.setVisibility(View.INVISIBLE);
                cauclick.setVisibility(View.INVISIBLE);
                caution.setVisibility(View.INVISIBLE);
                addserivce.setVisibility(View.INVISIBLE);
                serlist.setVisibility(View.INVISIBLE);

                imageview_no.setVisibility(View.VISIBLE);
                textviewmsg.setVisibility(View.VISIBLE);
                line.setVisibility(View.GONE);
            }
            else
            {
                textdes.setText("Your Service has been started.");
                cau.setText("In case of any emergency");
                cauclick.setText("Click here");
            }

            // The adapter is set in both branches; with an empty list it shows no rows.
            StartedserAdapter startedserAdapter=new StartedserAdapter(getActivity(),stserlist);
            serlist.setAdapter(startedserAdapter);

            pDialog.dismiss();

        }
    }


    /**
     * Shows one row per string in the list given to the constructor, using the fragment's regular
     * font.
     */
    public class StartedserAdapter extends ArrayAdapter {

        String appointid;
        String name;
        public static final String MyPREF = "Session";
        SharedPreferences myvlcc;
        ArrayList<String> bookstatuslist=new ArrayList<String>();
        ArrayList<String> namelist=new ArrayList<String>();
        ArrayList<String> amtlist=new ArrayList<String>();
        ArrayList<String> datelist=new ArrayList<String>();
        ArrayList<String> slotlist=new ArrayList<String>();
        ArrayList<String> imglist=new ArrayList<String>();
        ArrayList<String> apmtlist=new ArrayList<String>();
        ArrayList<String> pstatus=new ArrayList<String>();
        ArrayList<String> apmtstatus=new ArrayList<String>();
        private final Context context;
        public StartedserAdapter(Context context,ArrayList bookstatuslist)
        {
            super(context, R.layout.startedseradapter, bookstatuslist);
            this.context = context;
            // The constructor swaps the field's empty list for the caller's list, the same object
            // passed to super, so getView and the base adapter read the same data.
            this.bookstatuslist=bookstatuslist;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row is inflated on every call, and the text at the given position is set on
            // its startedser view.
            View rowView = inflater.inflate(R.layout.startedseradapter, parent, false);
            TextView tv=(TextView)rowView.findViewById(R.id.startedser);
            tv.setText(bookstatuslist.get(position));
            tv.setTypeface(fontregular);
            return rowView;
        }
    }
}
