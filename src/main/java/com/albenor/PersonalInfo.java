/*
 * Collects age, height (feet and inches from two spinners) and weight, checks them when the
 * register button is pressed, and sends them with the customer id from the launching intent to the
 * backend as an HTTP GET inside an AsyncTask. When the first entry of the reply's query_response
 * array has resp "1", it opens DrawerActivity with the same customer id and finishes; the skip
 * button does the same without sending anything. The progress dialog is a field shared by the task
 * and onDestroy, which cancels it if it is still showing.
 */
package com.albenor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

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

public class PersonalInfo extends AppCompatActivity {
    EditText age, weight;
    Spinner feetspinner, inchspinner;
    TextView personal_details;
    String agestr, heightft, heightinch, weightstr, cust_id;
    ProgressDialog pDialog;
    ArrayAdapter footadapter, inchadapter;
    Button buttonreg, skip;
    TextInputLayout input_layout_age,input_layout_weight;
    /**
     * Index 0 is a placeholder label rather than a height; the click handler refuses to submit
     * while it is selected, so only 1 through 7 feet can be sent.
     */
    String[] foots = {"Feet", "1", "2", "3", "4", "5", "6", "7"};
    /**
     * Same placeholder rule as foots: "Inches" blocks submission, and the values that can be sent
     * are 0 through 10.
     */
    String[] inches = {"Inches", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        Typeface fontregular = Typeface.createFromAsset(getAssets(), "fonts/Dosis-Regular.ttf");
        Typeface fontbold = Typeface.createFromAsset(getAssets(), "fonts/Dosis-Bold.ttf");
        Typeface fontmedium = Typeface.createFromAsset(getAssets(), "fonts/Dosis-Medium.ttf");
        getSupportActionBar().setTitle("Vitalis");
        personal_details = (TextView) findViewById(R.id.personal_details);
        age = (EditText) findViewById(R.id.age);
        feetspinner = (Spinner) findViewById(R.id.feetspinner);
        inchspinner = (Spinner) findViewById(R.id.inchspinner);
        weight = (EditText) findViewById(R.id.weight);
        buttonreg=(Button) findViewById(R.id.buttonreg);
        skip=(Button) findViewById(R.id.skip);
        input_layout_age = (TextInputLayout) findViewById(R.id.input_layout_age);
        input_layout_weight = (TextInputLayout) findViewById(R.id.input_layout_weight);
        footadapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, foots);
        footadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        feetspinner.setAdapter(footadapter);
        inchadapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, inches);
        inchadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        inchspinner.setAdapter(inchadapter);
        input_layout_age.setTypeface(fontregular);
        input_layout_weight.setTypeface(fontregular);
        personal_details.setTypeface(fontbold);
        buttonreg.setTypeface(fontmedium);
        skip.setTypeface(fontmedium);

        // The id is read once here and passed on unchanged to the update request and to
        // DrawerActivity; it is null if the launching intent carried no "cust_id" extra.
        cust_id=getIntent().getStringExtra("cust_id");
        buttonreg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inputs are copied into fields because the background task reads them later,
                // after this handler has returned.
                agestr=age.getText().toString();
                heightft=feetspinner.getSelectedItem().toString();
                heightinch=inchspinner.getSelectedItem().toString();
                weightstr=weight.getText().toString();
                // The checks run in order and only the first failure is shown. Age rejects only
                // "0", the empty string and a single space, so "  " (two spaces) or "00" passes;
                // weight uses the same three values.
                if (agestr.equals("0")  || agestr.equals("") || agestr.equals(" ")) {
                    Toast.makeText(PersonalInfo.this, "Please enter age", Toast.LENGTH_LONG).show();
                } else if (heightft.equals("Feet")) {
                    Toast.makeText(PersonalInfo.this, "Please select height in feet", Toast.LENGTH_LONG).show();
                } else if (heightinch.equals("Inches")) {
                    Toast.makeText(PersonalInfo.this, "Please select height in inches", Toast.LENGTH_LONG).show();
                } else if (weightstr.equals("") || weightstr.equals(" ") ||weightstr.equals("0")) {
                    Toast.makeText(PersonalInfo.this, "Please enter weight", Toast.LENGTH_LONG).show();
                }else{
                    // Each valid click builds a new task, since an AsyncTask instance can be
                    // executed only once.
                    new UpdatePeronalData().execute();
                }

            }
        });


   skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(PersonalInfo.this,DrawerActivity.class);
                in.putExtra("cust_id",cust_id);
                startActivity(in);
                finish();
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is cancelled when the activity is destroyed while a request is still running.
        if (pDialog != null && pDialog.isShowing())
            pDialog.cancel();
    }


    private class UpdatePeronalData extends AsyncTask<Void,Void,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it blocks input until onPostExecute dismisses it.
            pDialog = new ProgressDialog(PersonalInfo.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // If either exception below is thrown, this empty string is returned. Parsing it in
            // onPostExecute then throws a JSONException, which is caught, so the user stays on
            // this screen with no message.
            String result = "";
            // query values are percent-encoded so user input cannot add parameters
            String url=Uri.parse("http://backend.example/app/apinew/customer_genupdate.php").buildUpon()
                    .appendQueryParameter("custid", cust_id)
                    .appendQueryParameter("age", agestr)
                    .appendQueryParameter("heightft", heightft)
                    .appendQueryParameter("heightinch", heightinch)
                    .appendQueryParameter("weight", weightstr)
                    .build().toString();
            // The logged URL contains every submitted value in clear text.
            Log.e("url",url);

            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(url);
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entity = response.getEntity();
                // The whole response body is read into one string for onPostExecute to parse.
                result = EntityUtils.toString(entity);
                Log.d("RES>>", result);
            }
            catch (ClientProtocolException e) {

            } catch (IOException e) {}

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground, so the dialog created in onPreExecute
            // always exists here.
            pDialog.dismiss();
            Log.d("STATUS",result);

            try {
                // Expects a body like {"query_response":[{"resp":"1"}]}. Only the "resp" of the
                // first array element is checked, and any value other than "1" shows the error
                // toast. A missing key, an empty array or a non-JSON body throws and ends up in
                // the empty catch below.
                JSONObject js=new JSONObject(result);
                JSONArray ja=js.getJSONArray("query_response");
                JSONObject resp=ja.getJSONObject(0);
                String resmsg=resp.getString("resp");
                if (resmsg.equals("1")){
                    Toast.makeText(PersonalInfo.this,"Thanks For Registration",Toast.LENGTH_LONG).show();
                    Intent in=new Intent(PersonalInfo.this,DrawerActivity.class);
                    in.putExtra("cust_id",cust_id);
                    startActivity(in);
                    // Finishing removes this screen from the back stack, so pressing Back in
                    // DrawerActivity does not return to the form.
                    finish();
                }else {
                    Toast.makeText(PersonalInfo.this,"Technical issue occurred.try again..",Toast.LENGTH_LONG).show();
                }

            }catch (JSONException e){

            }

        }
    }




}
