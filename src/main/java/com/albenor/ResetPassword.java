/*
 * Asks a server over HTTP GET to reset a password for the value typed into one field, and shows a
 * progress dialog while it waits. The click listener stores the field text in the shared mobile
 * field and starts a Resetashyn task only when that text is non-empty. The task's background step
 * reads mobile to build the query, so mobile must be set before execute is called. Any non-empty
 * response body counts as success and opens Login. An empty body, including the one left when an
 * exception is caught, shows a retry message.
 */
package com.albenor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ResetPassword extends ActionBarActivity {


    EditText mobileres;
    TextView tv1,tv2;
    Button button;
    /**
     * Written on the UI thread by the click handler and read on the worker thread by
     * doInBackground; each click overwrites it before starting a task.
     */
    String mobile;
    /**
     * Created in onPreExecute and dismissed in onPostExecute of the same task.
     */
    ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password);

        Typeface fontregular = Typeface.createFromAsset(getAssets(), "fonts/Dosis-Regular.ttf");
        Typeface fontbold = Typeface.createFromAsset(getAssets(), "fonts/Dosis-Bold.ttf");
        Typeface fontmedium = Typeface.createFromAsset(getAssets(), "fonts/Dosis-Medium.ttf");
        tv1=(TextView)findViewById(R.id.tv1);
        tv2=(TextView)findViewById(R.id.tv2);
        tv1.setTypeface(fontregular);
        tv2.setTypeface(fontregular);

        mobileres=(EditText)findViewById(R.id.mobileres);
        mobileres.setTypeface(fontregular);

        button=(Button)findViewById(R.id.button);
        button.setTypeface(fontmedium);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobile=mobileres.getText().toString();
                // Only an exactly empty string is rejected; input of only spaces passes and is
                // sent.
                if(mobile.equals(""))
                {
                    Toast.makeText(getApplicationContext(),"Please enter your registered Email ID",Toast.LENGTH_LONG).show();
                }
                else
                {
                    new Resetashyn().execute();
                }
            }
        });
    }


    public class Resetashyn extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(ResetPassword.this);
            pDialog.setMessage("Please Wait..");
            // The dialog cannot be cancelled, so it stays on screen and blocks further clicks
            // until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            StringBuilder sb = null;
            String result = "";
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // Uri.encode percent-encodes the typed value, including spaces as %20, before it is
            // appended as the custmobile parameter.
            String url = "http://app.example/app/apinew/customer_password_reset.php?custmobile="+Uri.encode(mobile);
            String encodedurl = url.replace(" ", "%20");
            HttpGet httpGet = new HttpGet(encodedurl);

            try
            {
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is = httpEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line endings, so each one is added back; a one-line body
                    // "OK" becomes "OK\n".
                    sb.append(line + "\n");

                }
                is.close();
                result = sb.toString();
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            catch (ClientProtocolException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Stays "" when any exception is caught before the builder's text is assigned, and
            // onPostExecute treats that as failure.
            return result;

        }
        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();

            Log.e("res",result);
            // Only an empty body counts as failure; any text the server returns takes the success
            // path.
            if (result.equals("")) {
                Toast.makeText(getApplicationContext(),"Password not reset, please try again.",Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(getApplicationContext(),"Please check your mail.",Toast.LENGTH_LONG).show();
            Intent i=new Intent(ResetPassword.this, Login.class);
            // Tags the intent with the extra frm set to res.
            i.putExtra("frm","res");
            startActivity(i);
            // Finishing removes this screen from the back stack, so pressing back from Login does
            // not return here.
            finish();
        }
    }
}
