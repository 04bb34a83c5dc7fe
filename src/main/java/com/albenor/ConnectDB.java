package com.albenor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Loads the master lists (cities, areas, states, experts, offers, services, sub-services, rates,
 * packages) from the server and keeps each one, as the server sent it, in the session prefs under
 * its own key, where the screens read it.
 */
public class ConnectDB {

    public static final String MyPREF = "Session";
    static final String[] LISTS = {"citylist", "arealist", "statelist", "expertlist", "offerlist", "offerservicelist",
            "servicelist", "subservicelist", "ratelist", "packagelist", "packageservicelist"};

    Context context;

    public ConnectDB(Context context) {
        this.context = context.getApplicationContext();
    }

    public void check1() {
        new GetMasterData().execute();
    }

    private class GetMasterData extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            SharedPreferences.Editor editor = context.getSharedPreferences(MyPREF, Context.MODE_PRIVATE).edit();
            for (String list : LISTS) {
                String url = "http://api.example/app/apinew/get" + list + ".php";
                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpResponse response = httpClient.execute(new HttpGet(url));
                    editor.putString(list, EntityUtils.toString(response.getEntity()));
                } catch (Exception e) {
                    Log.e("ConnectDB", list + ": " + e);
                }
            }
            editor.commit();
            return null;
        }
    }
}
