/*
 * Asks for a mobile number, requests an OTP for it from the getcustomerotp endpoint and routes the
 * user by the server's reply. onCreate wires fonts and views, asks for READ_SMS, and on Proceed
 * stores the number in mobile_no, which the Sendotp task then reads on its background thread. The
 * task's onPostExecute parses the first entry of "cust_otpresponse". A resp of "1" marks the
 * session verified and opens Registration for customerID "0", or DrawerActivity otherwise; a resp
 * of "0" shows a toast; any other resp opens OTPVerification. Each route that leaves this screen
 * passes the number or customer id as an intent extra and finishes the activity.
 */
package com.albenor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMobileNumber extends AppCompatActivity {
    EditText mobnumber;

    Button proceed;
    String mobile_no;
    TextView textview1, textview2, msg;
    SharedPreferences myvlcc;
    /**
     * Name of the shared-preferences file written here; Login uses the same name.
     */
    public static final String MyPREF = "Session";
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_mobile_number);

                Typeface fontregular = Typeface.createFromAsset(getAssets(), "fonts/Dosis-Regular.ttf");
                Typeface fontbold = Typeface.createFromAsset(getAssets(), "fonts/Dosis-Bold.ttf");
                Typeface fontmedium = Typeface.createFromAsset(getAssets(), "fonts/Dosis-Medium.ttf");

        textview1 = (TextView) findViewById(R.id.textview1);
                textview1.setTypeface(fontbold);
                textview2 = (TextView) findViewById(R.id.textview2);
                textview2.setTypeface(fontregular);
                proceed = (Button) findViewById(R.id.proceed);
                proceed.setTypeface(fontmedium);

                msg = (TextView) findViewById(R.id.msg);
                msg.setTypeface(fontregular);
                mobnumber = (EditText) findViewById(R.id.mobnumber);
                mobnumber.setTypeface(fontregular);

        String permission = android.Manifest.permission.READ_SMS;

                // The request is made only when READ_SMS is not granted and no rationale is due.
                // That covers the first ask and the case where the user chose not to be asked
                // again.
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    // Activity.requestPermissions exists from API 23; on older versions no request
                    // is made.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{permission}, 1);
                    }
                }

        proceed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mobile_no = mobnumber.getText().toString();

                        // A length of at least 10 already rules out "" and " ", so the real rule
                        // is ten or more characters of any kind: "98765 4321" passes, and
                        // "987654321" does not.
                        if (!mobile_no.equals("") && mobile_no.length() >= 10 && !mobile_no.equals(" ")) {
                            // A new task is built per click because an AsyncTask instance can run
                            // only once.
                            new Sendotp().execute();

                        } else {
                            Toast.makeText(getApplicationContext(), "Please enter valid Mobile No.", Toast.LENGTH_LONG).show();
                        }

                    }
                });
    }

    private class Sendotp extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            pDialog = new ProgressDialog(GetMobileNumber.this);
            pDialog.setMessage("Please Wait for OTP..");
            // Non-cancelable, so the user cannot act again until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {

            // Stays empty if the request throws, because every exception below is swallowed.
            String response = "";
            try {
                HttpClient httpclient = new DefaultHttpClient();
                // Uri.encode escapes the number, so spaces or symbols typed by the user cannot
                // break the query string.
                String url = "https://api.example/app/" + "apinew/getcustomerotp.php" + "?custmobile=" + Uri.encode(mobile_no);

                Log.e("url", url);
                // Prepare a request object
                HttpGet httpget = new HttpGet(url);

                // Execute the request
                HttpResponse responses;

                responses = httpclient.execute(httpget);
                // Get hold of the response entity
                HttpEntity entity = responses.getEntity();
                response = EntityUtils.toString(entity);
                Log.d("RES>>", response);

            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } catch (Exception e) {
            }


            return response;
        }

        /**
         * Runs on the UI thread, so preferences, toasts and activity launches happen here.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            pDialog.dismiss();


            try {
                Log.e("resp", result);
                // An empty or non-JSON body throws JSONException, which is caught below, so the
                // user sees only the dialog close, with no message.
                JSONObject obj = new JSONObject(result);
                JSONArray otpResponses = obj.getJSONArray("cust_otpresponse");
                // Only the first array element is read.
                JSONObject otpResponse = otpResponses.getJSONObject(0);
                String verify = otpResponse.getString("resp");
               String cust_id = otpResponse.getString("customerID");
                Log.e("verify", verify);
                Log.e("cust", cust_id);


                // The resp value is trimmed before comparing, so " 1" counts as "1".
                if (verify.trim().equals("1")) {

                    myvlcc = getSharedPreferences(MyPREF, MODE_PRIVATE);
                    SharedPreferences.Editor editor = myvlcc.edit();
                    // Marks the number verified in the "Session" preferences before deciding where
                    // to go.
                    editor.putString("verified", "yes");
                    editor.commit();


                        // A customerID of "0" means the number has no customer record, so
                        // Registration receives the number under "mob".
                        if (cust_id.equals("0")) {

                            // Not registered yet: go to the registration screen
                            Intent intent = new Intent(GetMobileNumber.this, Registration.class);
                            intent.putExtra("mob", mobile_no);
                            startActivity(intent);
                            finish();

                        } else {
                            myvlcc = getSharedPreferences(MyPREF, MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = myvlcc.edit();
                            // The customer id is saved for later sessions and is also passed
                            // directly to DrawerActivity.
                            editor1.putString("cust_id", cust_id);
                            editor1.commit();
                            Intent in = new Intent(GetMobileNumber.this, DrawerActivity.class);
                            in.putExtra("cust_id", cust_id);
                            startActivity(in);
                            finish();

                        }




                } else if (verify.trim().equals("0")) {
                    Toast.makeText(GetMobileNumber.this, "Please re-generate OTP", Toast.LENGTH_LONG).show();

                } else {

                    // Any resp other than "1" or "0" sends the user to enter the OTP, again
                    // passing the number under "mob".
                    Intent intent = new Intent(GetMobileNumber.this, OTPVerification.class);
                    intent.putExtra("mob", mobile_no);
                    startActivity(intent);
                    finish();

                }



            } catch (JSONException e) {

            }


        }

    }
}
