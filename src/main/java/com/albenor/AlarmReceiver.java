/*
 * Broadcast receiver that uploads the current step and calorie counts for a customer. The customer
 * id comes from the intent extra, and the counts are read from Padometer's static fields when the
 * broadcast arrives. A background task sends them as an HTTPS GET. When the server replies with a
 * non-empty body, the receiver calls Padometer.resetValues1(true).
 */
package com.albenor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AlarmReceiver extends BroadcastReceiver {
    // Attributes
    String custid, steps,calorie;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Get custid and activity info using intent extra.
        custid = intent.getStringExtra("custid");
        // The static counters are read here, on the main thread, so the upload sends whatever they
        // held when the broadcast arrived.
        steps=Padometer.countss;

        calorie=Padometer.calo_count;

        // Initiate network transaction.
        new ReceiveMessage().execute();

    }

    //Receieve Message Background task
    private class ReceiveMessage extends AsyncTask<Void, Void, String> {


        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... arg0) {


            String status = "";
            String url = "";

            // The customer id goes out twice, as customerid and as loginname.
            url = "https://clinic.example/APP/apinew/pedometer_insert.php?customerid=" + custid + "&custsteps=" + steps + "&custcalories=" + calorie + "&loginname="+ custid;


            Log.e("url", url);
            // Only spaces are escaped in the query string.
            url = url.replace(" ", "%20");
            Log.e("url", url);
            try {

                HttpClient httpclient = new DefaultHttpClient();

                HttpGet httpget = new HttpGet(url);
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entity = response.getEntity();
                // Stays an empty string when a protocol or I/O error skips this line.
                status = EntityUtils.toString(entity);
                Log.d("RES21>>", status);

            } catch (ClientProtocolException e) {


            } catch (IOException e) {


            }


            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Only an upload that got through starts the count again
            if (!result.equals("")) {
                // The reset goes through a new Padometer instance rather than any existing one.
                new Padometer().resetValues1(true);
            }
        }
    }
}
