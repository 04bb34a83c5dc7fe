/*
 * Registration form for name, gender, mobile (prefilled from the "mob" extra), email, password
 * typed twice, optional referral code and a terms checkbox. Text watchers set emflag, mflag and
 * pflag as the user types, and the register button checks these flags and the other rules in a
 * fixed order. Separately, a background task asks GoogleCloudMessaging for a registration id and
 * stores it in regid, which is later sent as custdevcid. RegisterData sends every field in one GET
 * and reads custreg_info from the reply. On "success" it saves cust_id to the "Session"
 * preferences and opens PersonalInfo with that id.
 */
package com.albenor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;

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

public class Registration extends AppCompatActivity {
    GoogleCloudMessaging gcm;
    String regid;
    TextView logininfo, tctext;
    CheckBox tccheck;
    TextView edname,edemail,edpass,edrepass,edmobile,edrefcode;
    /**
     * These strings are filled by the click handler and read by RegisterData on its background
     * thread; verify and cust_id are set from the server reply.
     */
    String email,emailPattern,ename,epassword,repassword,mobile,refcode,sex,verify, cust_id;
    Button register;
    RadioGroup rgb1;
    RadioButton rbmale,rbfemale;
    ProgressDialog pDialog;
    TextInputLayout input_layout_age,input_layout_pass,input_layout_repass,input_layout_email,input_layout_mobile,input_layout_ref;
    /**
     * Name of the SharedPreferences file that holds the logged-in customer id.
     */
    public static final String MyPREF="Session";
    SharedPreferences myvlcc;
    /**
     * 0/1 flags for a valid email, matching passwords and a long-enough mobile number. emflag and
     * mflag start at 0 as the default int value, so submission is blocked until a watcher or the
     * click handler sets them.
     */
    int emflag,pflag=0,mflag;
    TextView contactinfo,edadd1,edadd2,edcity,edpin,edstate;
    String mobile_no;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        Typeface fontregular = Typeface.createFromAsset(getAssets(), "fonts/Dosis-Regular.ttf");
        Typeface fontbold = Typeface.createFromAsset(getAssets(), "fonts/Dosis-Bold.ttf");
        Typeface fontmedium = Typeface.createFromAsset(getAssets(), "fonts/Dosis-Medium.ttf");
        getSupportActionBar().setTitle("Vitalis");
        register= (Button) findViewById(R.id.buttonreg);
        register.setTypeface(fontregular);
        logininfo=(TextView) findViewById(R.id.logininfo);
        logininfo.setTypeface(fontbold);
        input_layout_age = (TextInputLayout) findViewById(R.id.input_layout_age);
        input_layout_mobile = (TextInputLayout) findViewById(R.id.input_layout_mobile);
        input_layout_email = (TextInputLayout) findViewById(R.id.input_layout_email);
        input_layout_pass = (TextInputLayout) findViewById(R.id.input_layout_pass);
        input_layout_repass = (TextInputLayout) findViewById(R.id.input_layout_repass);
        input_layout_ref = (TextInputLayout) findViewById(R.id.input_layout_ref);
        input_layout_age.setTypeface(fontregular);
        input_layout_mobile.setTypeface(fontregular);
        input_layout_email.setTypeface(fontregular);
        input_layout_pass.setTypeface(fontregular);
        input_layout_repass.setTypeface(fontregular);
        input_layout_ref.setTypeface(fontregular);

        rgb1=(RadioGroup) findViewById(R.id.rgb1);
        rbmale=(RadioButton) findViewById(R.id.rbmale);
        rbfemale=(RadioButton) findViewById(R.id.rbfemale);
        rbmale.setTypeface(fontregular);
        rbfemale.setTypeface(fontregular);
        edname=(EditText) findViewById(R.id.name);
        edname.setTypeface(fontregular);
        edemail=(EditText) findViewById(R.id.email);
        edemail.setTypeface(fontregular);
        edpass=(EditText) findViewById(R.id.pass);
        edpass.setTypeface(fontregular);
        edrepass=(EditText) findViewById(R.id.repass);
        // Starts fetching the GCM id on a background thread; regid stays null until that call
        // returns.
        registerBackground();
        tccheck=(CheckBox) findViewById(R.id.tccheck);
        edmobile=(EditText) findViewById(R.id.mobile);
        edrefcode=(EditText)findViewById(R.id.refcode);
        tctext=(TextView) findViewById(R.id.tctext);
        edrefcode.setTypeface(fontregular);
        edrepass.setTypeface(fontregular);
        edmobile.setTypeface(fontregular);
        tctext.setTypeface(fontregular);
        tctext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Registration.this,TermandCond.class));
            }
        });
        // The number is filled in before the mobile watcher is attached, so this prefill does not
        // update mflag; the click handler covers that case.
        mobile_no=getIntent().getStringExtra("mob");
        edmobile.setText(mobile_no);

        emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
//setting listener for check email id is valid or not
        edemail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The flag is recomputed from the whole field on every keystroke, so deleting a
                // character can turn it back to 0.
                email=edemail.getText().toString().trim();
                if ( (email.matches(emailPattern) && s.length() >0)){
                    emflag=1;
                    email=edemail.getText().toString().trim();
                }else {
                    emflag=0;

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

//setting listenerfor mobile no.
        edmobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // mflag becomes 1 once the trimmed text has 10 or more characters. For example,
                // "98765" gives 0 and "9876543210" gives 1.
                mobile=edmobile.getText().toString().trim();
                if(mobile.length() < 10){
                    mflag=0;
                    email=edemail.getText().toString().trim();
                }else{
                    mflag=1;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

//setting listener for check match of password and confirm password
        edrepass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The comparison runs only when both lengths are equal, so the mismatch toast
                // appears when the retyped text reaches the password's length. While the lengths
                // differ, pflag keeps its last value. This watcher sits only on the retype field,
                // so editing the first password does not recompute pflag.
                if (edrepass.getText().toString().length() == edpass.getText().toString().length()) {
                    if (edrepass.getText().toString().equals(edpass.getText().toString())) {
                        pflag=1;
                    } else {
                        Toast.makeText(Registration.this,"Password must be same",Toast.LENGTH_LONG).show();
                        pflag=0;
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // regid is written only by the GCM task, so this branch sees whatever that task has stored
        // so far.
        if(regid != null) {
            // registration id already known
            Log.e("reg", regid);
        }else{
            registerBackground();
        }
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ename=edname.getText().toString();
                epassword=edpass.getText().toString();
                repassword=edrepass.getText().toString();
                email = edemail.getText().toString();
                // Spaces are stripped for the emptiness check, but emflag still reflects the
                // watcher's last evaluation of the trimmed text.
                email = email.replace(" ", "");
                mobile=edmobile.getText().toString();

                //code to select type of gender
                if (rbfemale.isChecked()||rbmale.isChecked()){
                    // sex is assigned only when one of the two buttons is checked. Otherwise it
                    // stays at its previous value and the gender check below stops submission.
                    int selectid=rgb1.getCheckedRadioButtonId();
                    if (selectid==R.id.rbmale){
                    sex="Male";
                    }else if(selectid==R.id.rbfemale){
                        sex="Female";
                    }
                    Log.e("sex",sex);
                }

                // This sets the flag for a number of exactly 10 characters that the watcher never
                // saw, such as the prefilled one.
                if (mobile.length() == 10) {
                    mflag = 1;

                }
                refcode=edrefcode.getText().toString();
                // Only the first failing rule is reported. Each branch shows a toast and returns
                // without sending anything.
                if(ename.equals("") || ename.equals("null")){
                    Toast.makeText(Registration.this,"Please enter your name ",Toast.LENGTH_LONG).show();
                }else if (!rbfemale.isChecked() && !rbmale.isChecked()) {
                    Toast.makeText(Registration.this, "Please select gender", Toast.LENGTH_LONG).show();
                }else if (mobile.equals("") || mobile.equals("null")){
                    Toast.makeText(Registration.this,"Please enter your mobile no. ",Toast.LENGTH_LONG).show();
                }else if (mflag == 0) {
                    Toast.makeText(Registration.this, "Invalid Mobile No.", Toast.LENGTH_SHORT).show();
                } else if (email.equals("") || email.equals("null")) {
                    Toast.makeText(Registration.this, "Please enter your email ", Toast.LENGTH_LONG).show();
                } else if (emflag == 0){
                    Toast.makeText(Registration.this,"Please enter valid email ",Toast.LENGTH_LONG).show();

                }else if (epassword.equals("") || epassword.equals(" ")){
                    Toast.makeText(Registration.this,"Please enter password",Toast.LENGTH_LONG).show();
                }else if (epassword.length() < 8){
                    Toast.makeText(Registration.this,"Password must be in 8-digits",Toast.LENGTH_LONG).show();
                }else if (repassword.equals("")||epassword.equals(" ")){
                    Toast.makeText(Registration.this,"Please retype password",Toast.LENGTH_LONG).show();
                }else if (pflag == 0 || !repassword.equals(epassword) || epassword.equals("")||epassword.equals("null")){
                    Toast.makeText(Registration.this,"Password must be same",Toast.LENGTH_LONG).show();
                }else if (!tccheck.isChecked()){
                    Toast.makeText(Registration.this,"Please check Terms and Condition.",Toast.LENGTH_LONG).show();
                }else{
                    // A fresh task is needed on every click because an AsyncTask instance runs
                    // only once.
                    new RegisterData().execute();
                }

            }
        });
    }

    //background work to get reg id
    private void registerBackground() {
        // The GoogleCloudMessaging instance is created on first use and then reused. If register
        // throws IOException, regid keeps its old value.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                String msg;
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(Registration.this);
                    }
                    regid = gcm.register("YOUR_GCM_SENDER_ID");
                    msg = "Device registered, registration id=" + regid;
                    Log.e("reg",regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }
            }.execute(null, null, null);
    }

    //background work to call api and register customer
    private class RegisterData extends AsyncTask<Void,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Registration.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Returned as-is if the request fails, which makes the JSON parse below throw.
            String result = "";
            // query values are percent-encoded so user input cannot add parameters
            String url=Uri.parse("https://backend.example/app/apinew/customer_reg1.php").buildUpon()
                    .appendQueryParameter("loginname", email)
                    .appendQueryParameter("custpassword", epassword)
                    .appendQueryParameter("custname", ename)
                    .appendQueryParameter("custmobile", mobile)
                    .appendQueryParameter("password", epassword)
                    .appendQueryParameter("custdevcid", regid)
                    .appendQueryParameter("ctype", "1")
                    .appendQueryParameter("refcode", refcode)
                    .appendQueryParameter("custcountry", "1")
                    .appendQueryParameter("custgender", sex)
                    .build().toString();
            try {

                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(url);
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entity = response.getEntity();
                result = EntityUtils.toString(entity);

                Log.d("RES>>", result);

            }
            catch (ClientProtocolException e) {

            } catch (IOException e) {}

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            Log.e("STATUS",result);
            try {
            // Expects {"custreg_info":{"custreg_status":...,"custinfoid":...}}, with the body
            // trimmed before parsing. If parsing fails, verify and cust_id keep their earlier
            // values, which are null on a first attempt and so lead to the failure toast.
            JSONObject json = new JSONObject(result.trim());
            JSONObject regInfo = json.getJSONObject("custreg_info");
                verify = regInfo.getString("custreg_status");
                cust_id = regInfo.getString("custinfoid");
                Log.e("ver", verify);
                Log.e("cust_id", cust_id);
            }catch (JSONException e){
                Log.e("error",String.valueOf(e));
            }
            // Outcomes depend on the trimmed status: null or "failed" shows the technical-problem
            // toast; "mexits" and "exits" show the same already-registered toast; "success" saves
            // the id and moves on; any other value shows nothing.
            if (verify == null || verify.trim().equals("failed")) {
                 Toast.makeText(Registration.this, "Due to Some Technical Problem \n You are Not Registered Try Again !!!", Toast.LENGTH_LONG).show();
            } else if (verify.trim().equals("mexits")){
                  Toast.makeText(Registration.this, "Email or Mobile no. already registered! Please Login", Toast.LENGTH_LONG).show();
            }else if (verify.trim().equals("exits")){
                   Toast.makeText(Registration.this, "Email or Mobile no. already registered! Please Login", Toast.LENGTH_LONG).show();
            }else if (verify.trim().equals("success")){
                // commit writes the preference synchronously on the UI thread. The stored id is
                // untrimmed, while the id passed to PersonalInfo below is trimmed.
                myvlcc = getSharedPreferences(MyPREF, MODE_PRIVATE);
                SharedPreferences.Editor editor1 = myvlcc.edit();
                editor1.putString("cust_id", cust_id);
                editor1.commit();
                Toast.makeText(Registration.this, "Thanks for registration", Toast.LENGTH_LONG).show();
                Intent in = new Intent(Registration.this, PersonalInfo.class);
                in.putExtra("cust_id", cust_id.trim());
                startActivity(in);
                // Finishing keeps Back in PersonalInfo from returning to this form.
                finish();
            }
            }
    }

}
