/*
 * Runs the one-time-password step for the mobile number passed in the "mob" extra. A code is
 * submitted when the field reaches six characters, when the verify button is pressed, or when an
 * SMS is handed to recivedSms through the static instance. Verifyotp sends the code to the
 * backend. On a "1" response it stores the verified flag and opens registration when customerID is
 * "0", or saves the id and opens the drawer screen otherwise. Sendotp asks the backend for a new
 * code and routes its response the same way. Both tasks share pDialog, mobile_no and the static
 * otpToVerify.
 */
package com.albenor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import org.json.JSONException;
import org.json.JSONObject;

public class OTPVerification extends AppCompatActivity {
    TextView textview1,mobileText,textView3,resendText;
    /**
     * Static and written by the text watcher, the button and recivedSms; Verifyotp reads it when
     * its background work runs, so the last write wins.
     */
    static  String otpToVerify;
    public static EditText otp;
    Button verify;
    String mobile_no,smsOtp;
    ProgressDialog pDialog;
    SharedPreferences myvlcc;
    /**
     * Name of the preferences file that holds the "verified" flag and "cust_id".
     */
    public static final String MyPREF = "Session";

    /**
     * Null until the first onStart; after that it points at the most recently started instance.
     */
    private static OTPVerification inst;

    public static OTPVerification instance() {
        return inst;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set here so code outside the activity can reach recivedSms through instance().
        inst = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpverification);
        Typeface fontregular= Typeface.createFromAsset(getAssets(),"fonts/Dosis-Regular.ttf");
        Typeface fontbold= Typeface.createFromAsset(getAssets(),"fonts/Dosis-Bold.ttf");
        Typeface fontmedium= Typeface.createFromAsset(getAssets(),"fonts/Dosis-Medium.ttf");
        textview1=(TextView)findViewById(R.id.textview1) ;
        textview1.setTypeface(fontbold);
        verify=(Button)findViewById(R.id.verify);
        verify.setTypeface(fontmedium);
        mobileText=(TextView)findViewById(R.id.textview2) ;
        mobileText.setTypeface(fontregular);
        textView3=(TextView)findViewById(R.id.textview3);
        textView3.setTypeface(fontregular);
        resendText=(TextView)findViewById(R.id.textview4);
        resendText.setTypeface(fontbold);
        // The bare number is used in the resend URL and forwarded to Registration; only the
        // display below gets the "+91" prefix.
        mobile_no= getIntent().getStringExtra("mob");

        mobileText.setText("+91"+mobile_no);

        resendText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap starts a separate request, and each one shows its own progress dialog
                // in pDialog.
                new Sendotp().execute();
            }
        });
        otp = (EditText) findViewById(R.id.otp);
        otp.setTypeface(fontregular);
        otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires each time the text becomes exactly six characters long, for example when
                // the sixth digit is typed. It also fires when recivedSms calls setText with six
                // characters, which is how an SMS starts verification on its own.
                if (s.length()==6) {
                    otpToVerify = s.toString();
                    new Verifyotp().execute();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        verify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the watcher, this sends whatever length is in the field, including an
                // empty string.
                otpToVerify=otp.getText().toString();
                new Verifyotp().execute();
            }
        });
    }
    /**
     * Takes the first six characters of the SMS, so "123456 is your code" fills the field with
     * "123456". A message shorter than six characters throws StringIndexOutOfBoundsException,
     * which is logged and leaves the field unchanged.
     */
    public void recivedSms(String message)
    {
        try {
            // the OTP is the first six characters of the SMS
            smsOtp = message.substring(0, 6);
            otp.setText(smsOtp);
            // A successful substring(0, 6) always has length 6, so this branch always runs once it
            // is reached.
            if(smsOtp.length()==6) {
                Log.e("len", String.valueOf(smsOtp.length()));
                otpToVerify = smsOtp;
            }
        }
        catch (Exception e){
            Log.e("exp", String.valueOf(e));
        }
    }
    /**
     * Requests a new OTP for mobile_no and handles the backend's reply on the UI thread.
     */
    private class Sendotp extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //showing a progress dialog while our app fetches the data from url
            pDialog = new ProgressDialog(OTPVerification.this);
            pDialog.setMessage("Please Wait for OTP..");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            String url = "https://backend.example/app/apinew/getcustomerotp.php?custmobile=" +mobile_no;
            Log.e("url", url);

            // Stays empty if the request fails, because every catch block swallows its exception.
            // new JSONObject("") then throws JSONException in onPostExecute, so a failed request
            // only closes the dialog.
            String result = "";
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(url);
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entity = response.getEntity();
                result = EntityUtils.toString(entity);
                Log.d("RES>>", result);
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            //dismissing the progress dialog
            pDialog.dismiss();

            Log.e("resp", result);
            try {
                // Expects an object with a "cust_otpresponse" array whose first element has "resp"
                // and "customerID" strings; any other shape lands in the JSONException catch.
                JSONObject otpResponse = new JSONObject(result).getJSONArray("cust_otpresponse").getJSONObject(0);
                String verify = otpResponse.getString("resp");
                String cust_id= otpResponse.getString("customerID");
                Log.e("verify",verify);
                Log.e("cust",cust_id);
                // trim() lets values such as " 1" match. Only "1" stores the verified flag and
                // moves on to another screen.
                if (verify.trim().equals("1")) {
                    myvlcc = getSharedPreferences(MyPREF, MODE_PRIVATE);
                    SharedPreferences.Editor editor = myvlcc.edit();
                    editor.putString("verified", "yes");
                    editor.commit();
                    // A customerID of "0" opens Registration with the mobile number; any other
                    // value is saved as cust_id and passed to DrawerActivity.
                    if(cust_id.equals("0"))
                    {
                        Intent intent = new Intent(OTPVerification.this, Registration.class);
                        intent.putExtra("mob",mobile_no);
                        startActivity(intent);
                        finish();
                    }
                    else {

                        myvlcc = getSharedPreferences(MyPREF, MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = myvlcc.edit();
                        editor1.putString("cust_id",cust_id);
                        editor1.commit();
                        Intent in = new Intent(OTPVerification.this, DrawerActivity.class);
                        in.putExtra("cust_id",cust_id);
                        startActivity(in);
                        finish();
                    }

                }
                else if (verify.trim().equals("0")) {
                    Toast.makeText(OTPVerification.this, "Please re-generate OTP", Toast.LENGTH_LONG).show();
                }
                else {
                    // Any resp other than "1" or "0" restarts this activity with the same number
                    // and finishes the current one.
                    Intent intent = new Intent(OTPVerification.this, OTPVerification.class);
                    intent.putExtra("mob",mobile_no);
                    startActivity(intent);
                    finish();
                }
            } catch (JSONException e) {

            }

        }
    }
    /**
     * Sends otpToVerify to the backend and routes on the reply, using the same response shape as
     * Sendotp.
     */
    public class Verifyotp extends AsyncTask<Void,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //showing a progress dialog while our app fetches the data from url
            pDialog = new ProgressDialog(OTPVerification.this);
            pDialog.setMessage("Verifying OTP .. ");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // otpToVerify is read here on the background thread, so a later write before this runs
            // changes the code that is sent.
            String url = "https://backend.example/app/apinew/customerotp_verification.php?custotp="+otpToVerify;
            String result = "";
            try {
                // defaultHttpClient

                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(url);
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entity = response.getEntity();
                result = EntityUtils.toString(entity);
                Log.d("RES>>", result);
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before parsing, so a malformed or empty reply still closes
            // it.
            pDialog.dismiss();
            try {
                JSONObject otpResponse = new JSONObject(result).getJSONArray("cust_otpresponse").getJSONObject(0);
                String verify = otpResponse.getString("resp");
                String cust_id= otpResponse.getString("customerID");
                Log.e("verify",verify);
                Log.e("cust",cust_id);
                if (verify.trim().equals("1")) {
                    myvlcc = getSharedPreferences(MyPREF, MODE_PRIVATE);
                    SharedPreferences.Editor editor = myvlcc.edit();
                    editor.putString("verified", "yes");
                    editor.commit();
                    if(cust_id.equals("0"))
                    {
                        Intent in = new Intent(OTPVerification.this, Registration.class);
                        in.putExtra("mob",mobile_no);
                        startActivity(in);
                        finish();
                    }
                        else
                        {
                            myvlcc = getSharedPreferences(MyPREF, MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = myvlcc.edit();
                            editor1.putString("cust_id",cust_id);
                            editor1.commit();
                            Intent in = new Intent(OTPVerification.this, DrawerActivity.class);
                            in.putExtra("cust_id",cust_id);
                            startActivity(in);
                                    finish();
                        }

                }
                else if(verify.trim().equals("2"))
                {
                    Toast.makeText(OTPVerification.this, "Your Otp time is exceeded", Toast.LENGTH_LONG).show();
                }
                else if(verify.trim().equals("0"))
                {
                    Toast.makeText(OTPVerification.this, "Invalid OTP!!", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {

            }

        }
    }
}
