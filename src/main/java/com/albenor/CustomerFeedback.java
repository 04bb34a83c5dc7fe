/*
 * Shows a feedback form with one five-level overall rating and eight yes/no questions, turns the
 * chosen answers into numeric score strings, and sends them in one HTTP GET together with the
 * stored customer id and the expert and appointment ids taken from the fragment arguments.
 * onCreateView binds and styles the views, reads the arguments and preferences, and installs the
 * submit listener. The listener writes every score field and then starts PostFeedBackData, which
 * reads those fields on a background thread, so the fields must all be set before execute() is
 * called. The task's result picks either a confirmation popup that opens DrawerActivity or a
 * failure toast.
 */
package com.albenor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CustomerFeedback extends Fragment {
    Button submitfeed;
    /**
     * One radio group per question, paired in order with the labels declared below; answers are
     * read only through each group's checked id.
     */
    RadioGroup rgoverallexp,rgrecservice,rgbrandedpro,rgsameexp,rgprodsuffice,rgattendbeau;
    RadioGroup rgbeauapron, rghygiene, rgrecservices;
    Typeface fontregular, fontbold,fontmedium;
    /**
     * These buttons are looked up only to set their font; the submit listener finds the chosen
     * button again through the group's checked id.
     */
    RadioButton rbexcell,rbvgood,rbgood,rbavg,rbnotsat,rbyes,rbno;
    RadioButton rbyes1,rbno1,rbyes2,rbno2,rbyes3,rbno3,rbyes4,rbno4,rbyes5,rbno5,rbyes6,rbno6,rbyes7,rbno7;
    /**
     * Score strings written by the submit listener and read by doInBackground; they are the only
     * channel between the two, so they hold the last submitted values.
     */
    String expfeedback,recserfeed,brandedfeed,sameexpfeed,prodsufficefeed,attendbeaufeed,beauapronfeed,hygienefeed,recservicesfeed;
    TextView tvoverallexp,tvrecservice,tvbrandedpro,tvsameexp,tvprodsuffice,tvattendbeau,tvbeauapron, tvhygiene, tvrecservices;
    /**
     * status is written by the background task; custid comes from preferences, expid and appid
     * from the arguments, and feebbackflag is set to "1" or "2" in onCreateView.
     */
    String status = "",custid,ratfrom="Android",expid,appid,feebbackflag;
    SharedPreferences myvlcc;
    /**
     * Name of the private preferences file from which "cust_id" is read.
     */
    public static final String MyPREF = "Session";
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it exists only while a submission
     * is running.
     */
    private ProgressDialog pDialog;

    TextView label;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is final because the click listener captures it to resolve the checked button
        // ids into RadioButtons.
        final View rootView = inflater.inflate(R.layout.custfeedback,container,false);
        // Fonts are loaded from the assets folder each time the view is created, which needs the
        // fragment to be attached to its activity.
        fontregular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Regular.ttf");
        fontbold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Bold.ttf");
        fontmedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Medium.ttf");

        tvoverallexp = (TextView)rootView.findViewById(R.id.tvexp);
        tvrecservice = (TextView)rootView.findViewById(R.id.tv);
        tvbrandedpro = (TextView)rootView.findViewById(R.id.tv1);
        tvsameexp = (TextView)rootView.findViewById(R.id.tv2);
        tvprodsuffice = (TextView)rootView.findViewById(R.id.tv3);
        tvattendbeau = (TextView)rootView.findViewById(R.id.tv4);
        tvbeauapron=(TextView)rootView.findViewById(R.id.tv5);
        tvhygiene=(TextView)rootView.findViewById(R.id.tv6);
        tvrecservices=(TextView)rootView.findViewById(R.id.tv7);
        // Question labels use the bold face; answer options below use the regular one.
        tvoverallexp.setTypeface(fontbold);
        tvrecservice.setTypeface(fontbold);
        tvbrandedpro.setTypeface(fontbold);
        tvsameexp.setTypeface(fontbold);
        tvprodsuffice.setTypeface(fontbold);
        tvattendbeau.setTypeface(fontbold);
        tvbeauapron.setTypeface(fontbold);
        tvhygiene.setTypeface(fontbold);
        tvrecservices.setTypeface(fontbold);



        rgoverallexp = (RadioGroup)rootView.findViewById(R.id.rgpfeed);
        rgrecservice = (RadioGroup)rootView.findViewById(R.id.rgp);
        rgbrandedpro = (RadioGroup)rootView.findViewById(R.id.rgp1);
        rgsameexp = (RadioGroup)rootView.findViewById(R.id.rgp2);
        rgprodsuffice = (RadioGroup)rootView.findViewById(R.id.rgp3);
        rgattendbeau = (RadioGroup)rootView.findViewById(R.id.rgp4);
        rgbeauapron = (RadioGroup)rootView.findViewById(R.id.rgp5);
        rghygiene = (RadioGroup)rootView.findViewById(R.id.rgp6);
        rgrecservices = (RadioGroup)rootView.findViewById(R.id.rgp7);

        rbexcell = (RadioButton)rootView.findViewById(R.id.excellent);
        rbexcell.setTypeface(fontregular);
        rbvgood = (RadioButton)rootView.findViewById(R.id.vgood);
        rbvgood.setTypeface(fontregular);
        rbgood = (RadioButton)rootView.findViewById(R.id.good);
        rbgood.setTypeface(fontregular);
        rbavg = (RadioButton)rootView.findViewById(R.id.avg);
        rbavg.setTypeface(fontregular);
        rbnotsat = (RadioButton)rootView.findViewById(R.id.notsatisfied);
        rbnotsat.setTypeface(fontregular);

        rbyes = (RadioButton)rootView.findViewById(R.id.yes);
        rbyes.setTypeface(fontregular);
        rbno = (RadioButton)rootView.findViewById(R.id.no);
        rbno.setTypeface(fontregular);

        rbyes1 = (RadioButton)rootView.findViewById(R.id.yes1);
        rbyes1.setTypeface(fontregular);
        rbno1 = (RadioButton)rootView.findViewById(R.id.no1);
        rbno1.setTypeface(fontregular);

        rbyes2 = (RadioButton)rootView.findViewById(R.id.yes2);
        rbyes2.setTypeface(fontregular);
        rbno2 = (RadioButton)rootView.findViewById(R.id.no2);
        rbno2.setTypeface(fontregular);

        rbyes3 = (RadioButton)rootView.findViewById(R.id.yes3);
        rbyes3.setTypeface(fontregular);
        rbno3 = (RadioButton)rootView.findViewById(R.id.no3);
        rbno3.setTypeface(fontregular);

        rbyes4 = (RadioButton)rootView.findViewById(R.id.yes4);
        rbyes4.setTypeface(fontregular);
        rbno4 = (RadioButton)rootView.findViewById(R.id.no4);
        rbno4.setTypeface(fontregular);

        rbyes5 = (RadioButton)rootView.findViewById(R.id.yes5);
        rbyes5.setTypeface(fontregular);
        rbno5 = (RadioButton)rootView.findViewById(R.id.no5);
        rbno5.setTypeface(fontregular);

        rbyes6=(RadioButton)rootView.findViewById(R.id.yes6);
        rbyes6.setTypeface(fontregular);
        rbno6=(RadioButton)rootView.findViewById(R.id.no6);
        rbno6.setTypeface(fontregular);

        rbyes7=(RadioButton)rootView.findViewById(R.id.yes7);
        rbyes7.setTypeface(fontregular);
        rbno7=(RadioButton)rootView.findViewById(R.id.no7);
        rbno7.setTypeface(fontregular);


        submitfeed = (Button)rootView.findViewById(R.id.formsubmit);
        submitfeed.setTypeface(fontmedium);
        label=(TextView)rootView.findViewById(R.id.text);

        // The arguments bundle must contain "frm"; if the bundle or that key is missing, the
        // equals call below throws a NullPointerException.
        Bundle bundle=getArguments();

        myvlcc = getActivity().getSharedPreferences(MyPREF, Context.MODE_PRIVATE);
        // When no customer id is stored, the literal "default" is sent as the custid.
        custid = myvlcc.getString("cust_id", "default");
        expid = bundle.getString("expid");
        appid = bundle.getString("appid");
        // The flag is "1" only when the form was opened with frm equal to "appdtl"; any other
        // value gives "2".
        if(bundle.getString("frm").equals("appdtl")){
            feebbackflag = "1";
        }
        else {
            feebbackflag = "2";
        }

        submitfeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overall experience rating is required before submitting
                if(rgoverallexp.getCheckedRadioButtonId()==-1){
                    Toast.makeText(getActivity(),"Please select overall experience radio button",Toast.LENGTH_LONG).show();
                }
                else{
                    // The score comes from the button's displayed text, so renaming a label breaks
                    // the mapping. For example, "Very Good" becomes "2.00", and the scale steps by
                    // 0.50 from "Not Satisfied" (0.50) to "Excellent" (2.50). Text matching none
                    // of the five labels is sent unchanged.
                    int selectedId = rgoverallexp.getCheckedRadioButtonId();
                    RadioButton radioButton=(RadioButton)rootView.findViewById(selectedId);
                    expfeedback = radioButton.getText().toString();
                    if(expfeedback.equals("Excellent")){
                        expfeedback = "2.50";
                    }
                    if(expfeedback.equals("Very Good")){
                        expfeedback = "2.00";
                    }
                    if(expfeedback.equals("Good")){
                        expfeedback  = "1.50";
                    }
                    if(expfeedback.equals("Average")){
                        expfeedback = "1.0";
                    }
                    if(expfeedback.equals("Not Satisfied")){
                        expfeedback = "0.50";
                    }



                    // The remaining questions are optional: an unanswered group yields "0.0",
                    // which matches neither "Yes" nor "No" below and so passes through unchanged.
                    if(rgrecservice.getCheckedRadioButtonId() != -1){
                        int checkedId = rgrecservice.getCheckedRadioButtonId();
                        RadioButton checkedButton = (RadioButton)rootView.findViewById(checkedId);
                        recserfeed = checkedButton.getText().toString();
                    }
                    else{
                        recserfeed = "0.0";
                    }
                    // This question and the next score "1.0" for Yes; the six after them score
                    // only "0.5".
                    if(recserfeed.equals("Yes")){
                        recserfeed = "1.0";
                    }
                    if(recserfeed.equals("No")){
                        recserfeed = "0.0";
                    }



                    // Same pattern as above, with Yes worth "1.0" and No or no answer "0.0".
                    if(rgbrandedpro.getCheckedRadioButtonId() != -1){
                        int checkedId = rgbrandedpro.getCheckedRadioButtonId();
                        RadioButton checkedButton = (RadioButton)rootView.findViewById(checkedId);
                        brandedfeed = checkedButton.getText().toString();
                    }
                    else{
                        brandedfeed = "0.0";
                    }
                    if(brandedfeed.equals("Yes")){
                        brandedfeed = "1.0";
                    }
                    if(brandedfeed.equals("No")){
                        brandedfeed = "0.0";
                    }



                    // From here on Yes is worth "0.5", so answering Yes to all eight questions
                    // gives grade values of 1.0, 1.0 and six of 0.5.
                    if(rgsameexp.getCheckedRadioButtonId() != -1){
                        int checkedId = rgsameexp.getCheckedRadioButtonId();
                        RadioButton checkedButton = (RadioButton)rootView.findViewById(checkedId);
                        sameexpfeed = checkedButton.getText().toString();
                    }
                    else{
                        sameexpfeed = "0.0";
                    }
                    if(sameexpfeed.equals("Yes")){
                        sameexpfeed = "0.5";
                    }
                    if(sameexpfeed.equals("No")){
                        sameexpfeed = "0.0";
                    }



                    // Sent as grade4; Yes gives "0.5", otherwise "0.0".
                    if(rgprodsuffice.getCheckedRadioButtonId() != -1){
                        int checkedId = rgprodsuffice.getCheckedRadioButtonId();
                        RadioButton checkedButton = (RadioButton)rootView.findViewById(checkedId);
                        prodsufficefeed = checkedButton.getText().toString();
                    }
                    else{
                        prodsufficefeed = "0.0";
                    }
                    if(prodsufficefeed.equals("Yes")){
                        prodsufficefeed = "0.5";
                    }
                    if(prodsufficefeed.equals("No")){
                        prodsufficefeed = "0.0";
                    }



                    // Sent as grade5; Yes gives "0.5", otherwise "0.0".
                    if(rgattendbeau.getCheckedRadioButtonId() != -1){
                        int checkedId = rgattendbeau.getCheckedRadioButtonId();
                        RadioButton checkedButton = (RadioButton)rootView.findViewById(checkedId);
                        attendbeaufeed = checkedButton.getText().toString();
                    }
                    else{
                        attendbeaufeed = "0.0";
                    }
                    if(attendbeaufeed.equals("Yes")){
                        attendbeaufeed = "0.5";
                    }
                    if(attendbeaufeed.equals("No")){
                        attendbeaufeed = "0.0";
                    }


                    // Sent as grade6; Yes gives "0.5", otherwise "0.0".
                    if(rgbeauapron.getCheckedRadioButtonId() != -1){
                        int checkedId = rgbeauapron.getCheckedRadioButtonId();
                        RadioButton checkedButton = (RadioButton)rootView.findViewById(checkedId);
                        beauapronfeed = checkedButton.getText().toString();
                    }
                    else{
                        beauapronfeed = "0.0";
                    }
                    if(beauapronfeed.equals("Yes")){
                        beauapronfeed = "0.5";
                    }
                    if(beauapronfeed.equals("No")){
                        beauapronfeed = "0.0";
                    }

                    // Sent as grade7; Yes gives "0.5", otherwise "0.0".
                    if(rghygiene.getCheckedRadioButtonId() != -1){
                        int checkedId = rghygiene.getCheckedRadioButtonId();
                        RadioButton checkedButton = (RadioButton)rootView.findViewById(checkedId);
                        hygienefeed = checkedButton.getText().toString();
                    }
                    else{
                        hygienefeed = "0.0";
                    }
                    if(hygienefeed.equals("Yes")){
                        hygienefeed = "0.5";
                    }
                    if(hygienefeed.equals("No")){
                        hygienefeed = "0.0";
                    }

                    // Sent as grade8; Yes gives "0.5", otherwise "0.0".
                    if(rgrecservices.getCheckedRadioButtonId() != -1){
                        int checkedId = rgrecservices.getCheckedRadioButtonId();
                        RadioButton checkedButton = (RadioButton)rootView.findViewById(checkedId);
                        recservicesfeed = checkedButton.getText().toString();
                    }
                    else{
                        recservicesfeed = "0.0";
                    }
                    if(recservicesfeed.equals("Yes")){
                        recservicesfeed = "0.5";
                    }
                    if(recservicesfeed.equals("No")){
                        recservicesfeed = "0.0";
                    }

                    // Started only after every score field is assigned; onPreExecute runs on this
                    // call and puts up the non-cancelable progress dialog, which covers the form
                    // while the request runs.
                    new PostFeedBackData().execute();

                }

            }
        });




        return rootView;
    }

    /**
     * Inner, non-static task: it reads the outer fragment's score and id fields and writes its
     * status field, and it needs the fragment's activity in both UI callbacks.
     */
    private class PostFeedBackData extends AsyncTask<Void,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground; making the dialog non-cancelable keeps
            // the back key from dismissing it mid-request.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please Wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            // The query carries the overall rating as ratpoint, the eight question scores as
            // grade1 to grade8 in the same order as the groups, the fixed ratfrom=1, the
            // appointment id and the feedback flag, with each value appended as it is.
            String urlfeed ="http://salon-api.example/SALONAPP/api/customer_rating_insert.php?custid="+custid+"&expertid="+expid+"&ratpoint="+expfeedback+"&ratfrom=1&appid=1"+"&grade1="+recserfeed+"&grade2="+brandedfeed+"&grade3="+sameexpfeed+"&grade4="+prodsufficefeed+"&grade5="+attendbeaufeed+"&grade6="+beauapronfeed+"&grade7="+hygienefeed+"&grade8="+recservicesfeed +"&appid="+appid+"&feedbackflag="+feebbackflag;
            // Logs the full request URL at error level, so customer and expert ids appear in the
            // log.
            Log.e("urlfeed", urlfeed);

            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet request = new HttpGet(urlfeed);

                // Blocking network call; it is allowed here only because doInBackground runs off
                // the main thread.
                HttpResponse response = httpclient.execute(request);
                HttpEntity resEntity = response.getEntity();
                String resstr = EntityUtils.toString(resEntity);
                // Shut down after the body has been read into a string, so the response is no
                // longer needed when the connection manager closes.
                httpclient.getConnectionManager().shutdown();
                Log.d("RES>>", resstr);

                // The server signals success with the body "1"; trim() tolerates surrounding
                // whitespace or a trailing newline, and any other body counts as "failed".
                if(resstr.trim().equals("1")){
                    status = "Success";
                }
                else {
                    status = "failed";
                }
                Log.d("Feedback status",status);
            }catch (Exception e){
                status = "failed";
            }

            // The returned value equals the status field, which is what onPostExecute actually
            // checks.
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before branching so the progress dialog goes away on both the success and
            // the failure path.
            pDialog.dismiss();
            if(status.trim().equals("Success")){
                // Success popup with a custom layout; requestWindowFeature must come before
                // setContentView, because Android rejects window features requested after content
                // is added.
                final Dialog dialog = new Dialog(getActivity());
                dialog.getWindow();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.feedbackpopup);
                Button dialogButton = (Button)dialog.findViewById(R.id.buttonokay);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The OK button opens DrawerActivity with an empty "menuFragment" extra
                        // and then closes the popup; no intent flags are set, so the new activity
                        // is pushed on top of the current one.
                        Intent i = new Intent(getActivity(), DrawerActivity.class);
                        i.putExtra("menuFragment", "");
                        startActivity(i);

                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
            else {
                // Shown for every non-success status, whether the server replied with something
                // other than "1" or the request threw.
                Toast.makeText(getActivity(),"Feedback not submitted",Toast.LENGTH_LONG).show();
            }
        }
    }
}
