/*
 * Broadcast receiver that asks the server to send an appointment reminder. The customer id from
 * the intent extra goes into a GET to the notification endpoint, with the appointment time fixed
 * at "3h". The request runs in an AsyncTask. Network errors are logged, and the reply is not used.
 */
package com.albenor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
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

public class AlarmReceiver1 extends BroadcastReceiver {
    // Attributes
    String custid;
    static Ringtone ringtone;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Get custid and activity info using intent extra.
        custid = intent.getStringExtra("custid");
        // Logs the received customer id before the request is started.
        Log.e("custidp2",custid);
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

            // The "3h" value is the only difference from AlarmReceiver2, which sends "30m".
            url = "http://clinic.example/APP/apinew/appointment_gnotification.php?custid=" + custid + "&appointmenttime=3h";
            Log.e("url", url);
            url = url.replace(" ", "%20");
            Log.e("url", url);
            try {

                HttpClient httpclient = new DefaultHttpClient();

                HttpGet httpget = new HttpGet(url);
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entity = response.getEntity();
                status = EntityUtils.toString(entity);
                Log.d("RES21>>", status);
                // Shuts down the connection manager only after a complete read; if an exception
                // skips this line, the client is not shut down.
                httpclient.getConnectionManager().shutdown();

            } catch (ClientProtocolException e) {
                // Failures are only logged; nothing retries the request.
                Log.e("RES21>>", "reminder not sent", e);

            } catch (IOException e) {
                Log.e("RES21>>", "reminder not sent", e);

            }


            // The returned body is handed to onPostExecute, which does nothing with it.
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);



        }
    }
}
