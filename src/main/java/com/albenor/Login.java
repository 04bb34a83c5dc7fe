/*
 * Signs a customer in with a login id and password by calling the getcustlogin endpoint from the
 * ValidateLogin task. The click handler copies the inputs into emailid and passwordstr, which
 * doInBackground reads. doInBackground then writes custid and loginstatus, which onPostExecute
 * reads afterwards, so the task must start only after the inputs are set. An active customer is
 * stored in the "Session" preferences and taken to DrawerActivity; every other outcome shows a
 * toast.
 */
package com.albenor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    EditText user_name, password;
    Button login;
    String custid,loginstatus,emailid,passwordstr;
    public static final String MyPREF = "Session";
    ProgressDialog pDialog;
    SharedPreferences myvlcc;
    TextView forgot_password;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Typeface fontregular = Typeface.createFromAsset(getAssets(), "fonts/Dosis-Regular.ttf");
        Typeface fontbold = Typeface.createFromAsset(getAssets(), "fonts/Dosis-Bold.ttf");
        Typeface fontmedium = Typeface.createFromAsset(getAssets(), "fonts/Dosis-Medium.ttf");

        user_name = (EditText)findViewById(R.id.user_name);
        password = (EditText)findViewById(R.id.password);
        login = (Button)findViewById(R.id.login);
        forgot_password = (TextView)findViewById(R.id.forgot_password);

        user_name.setTypeface(fontregular);
        password.setTypeface(fontregular);
        login.setTypeface(fontmedium);
        forgot_password.setTypeface(fontbold);

        forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent forgotpass =new Intent(Login.this,ResetPassword.class);
                startActivity(forgotpass);
            }
        });

        user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking a field turns its cursor back on.
                user_name.setCursorVisible(true);
            }
        });
        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password.setCursorVisible(true);
            }
        });


        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailid = user_name.getText().toString();
                // Spaces are stripped from the login id only; the password is sent exactly as
                // typed.
                emailid = emailid.replace(" ", "");
                passwordstr = password.getText().toString();


                // The four checks below test the raw field text and are mutually exclusive, so
                // exactly one applies per click. Only the case with both fields non-empty starts
                // validation.
                if (user_name.getText().toString().equals("") && (!password.getText().toString().equals(""))) {
                    Toast.makeText(getApplicationContext(), "You must enter loginid", Toast.LENGTH_LONG).show();
                }

                if (password.getText().toString().equals("") && (!user_name.getText().toString().equals(""))) {
                    Toast.makeText(getApplicationContext(), "You must enter password", Toast.LENGTH_LONG).show();
                }

                if (user_name.getText().toString().equals("") && (password.getText().toString().equals(""))) {
                    Toast.makeText(getApplicationContext(), "You must enter login details", Toast.LENGTH_LONG).show();
                }
                // A login made only of spaces passes this test, then goes out as an empty
                // custlogin because of the stripping above.
                if ((!user_name.getText().toString().equals("")) && (!password.getText().toString().equals(""))) {
                    new ValidateLogin().execute();
                }

            }
        });

    }
    public void onDestroy() {
        super.onDestroy();
        // Closing a showing dialog here keeps its window from outliving the activity.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.cancel();
        }
    }

    private class ValidateLogin extends AsyncTask<Void, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Login.this);
            pDialog.cancel();
            pDialog.setMessage("Validating...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            HttpClient httpclient = new DefaultHttpClient();
            String status="";
            // Both values are URL-encoded into the query string.
            String url = "https://api.example/app/"+"apinew/getcustlogin.php"+"?custlogin=" + Uri.encode(emailid) + "&custpassword=" +Uri.encode(passwordstr);
            HttpGet request = new HttpGet(url);

            try {
                HttpResponse httpResponse = httpclient.execute(request);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is = httpEntity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();

                String line = null;

                while ((line = reader.readLine()) != null) {
                    // Each line is appended with a newline, and the trim below removes the last
                    // one, so a body of just "0" compares equal to "0".
                    sb.append(line + "\n");

                }
                is.close();

                String json = sb.toString().trim();
                Log.e("json", json);

                try {
                    JSONObject obj = new JSONObject(json);

                    // optJSONArray gives null when the key is missing. The length() call then
                    // throws, and the inner catch leaves custid and loginstatus as they were.
                    JSONArray ja = obj.optJSONArray("custlogin_info");
                    // With several entries, the last entry's values win.
                    for (int i = 0; i < ja.length(); i++) {
                        custid = ja.getJSONObject(i).getString("vlcc_customer_id");
                        loginstatus = ja.getJSONObject(i).getString("vlcc_customer_status");

                    }
                } catch (Exception e) {

                }

                  // A body of "0", or no parsed status, yields "Failure".
                  if (json.equals("0") || loginstatus == null) {
                    status = "Failure";
                } else {
                      if (loginstatus.equals("Active")) {
                      // Preferences are written on the background thread and only for an active
                      // customer; Logout is set to "No" together with the id.
                      myvlcc = getSharedPreferences(MyPREF, MODE_PRIVATE);
                      SharedPreferences.Editor editor = myvlcc.edit();
                      editor.putString("Logout", "No");
                      editor.putString("cust_id", custid);
                      editor.commit();
                      }
                    // "Success" means a status was read, not that it is active; onPostExecute
                    // makes that split.
                    status = "Success";
                }
            } catch (Exception ee) {
            }
            // If anything above threw, status is still empty, and onPostExecute shows the
            // incorrect-credentials toast.
            return status;

        }


        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            if (status.equals("Success")) {

                // An inactive status shows a toast and keeps the user on this screen.
                if (loginstatus.equals("Active")) {

                    Intent i = new Intent(Login.this, DrawerActivity.class);
                    i.putExtra("cust_id",custid);
                    startActivity(i);
                    finish();
                } else {
                    Toast.makeText(Login.this, "User status Inactive", Toast.LENGTH_LONG).show();

                }
            } else {
                Toast.makeText(Login.this, "Login Credentials incorrect", Toast.LENGTH_LONG).show();

            }
        }

    }
}
