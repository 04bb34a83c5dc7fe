/*
 * Shows the splash layout, then on a background thread waits about two seconds and picks the next
 * screen from the "Session" preferences. A "Logout" value of "yes" leads to Login; otherwise,
 * whether that key is missing or holds another value, the same checks run. A "verified" value of
 * "yes" with a stored cust_id other than "default" opens DrawerActivity, "yes" with no cust_id key
 * opens Registration, and a missing verified key or a non-empty value other than "yes" opens
 * GetMobileNumber. Each branch that starts an activity also finishes the splash, so Back does not
 * return to it.
 */
package com.albenor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class Splash extends AppCompatActivity {


    /**
     * ShareandEarn opens the same file name, so the cust_id checked here is the one that fragment
     * sends.
     */
    public static final String MyPREF = "Session";
    SharedPreferences myvlcc;
    String verified, cust_id;
    boolean connected;
    /**
     * _active lets the wait loop stop early and _splashTime is the wait in milliseconds; with both
     * as initialized the loop sleeps four times, 4 × 500 = 2000 ms.
     */
    protected boolean _active = true;
    protected int _splashTime = 2000;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);


        setContentView(R.layout.activity_splash);

        new ConnectDB(this).check1();



        // The wait and the routing run on this thread so onCreate returns at once and the layout
        // can be drawn.
        Thread splash = new Thread() {

            public void run() {
                try {
                    int waited = 0;

                    // Each pass sleeps 500 ms and counts it only while _active holds; starting
                    // from 0, the loop exits once waited reaches 2000.
                    while (_active && (waited < _splashTime)) {
                        sleep(500);

                        if (_active) {
                            waited += 500;
                        }
                    }
                } catch (InterruptedException e) {
                    // an interrupted wait just ends the splash early
                }

                finally {
                    // The routing sits in finally so it runs after the wait whether the loop
                    // completes or is interrupted.
                    myvlcc = getSharedPreferences(MyPREF, Context.MODE_PRIVATE);

                    // A missing Logout key and a Logout value other than "yes" both lead to the
                    // same verified and cust_id checks.
                    if (myvlcc.contains("Logout")) {

                        String logout = myvlcc.getString("Logout", "default");

                        // Only the exact string "yes" sends the user to Login, whatever the
                        // verified flag holds.
                        if (logout.equals("yes")) {
                            Intent in = new Intent(Splash.this, Login.class);
                            startActivity(in);
                            finish();

                        } else {

                            if (myvlcc.contains("verified")) {

                                verified = myvlcc.getString("verified", "default");
                                if (verified != "") {


                                    // A stored literal "default" matches here; rereading the key
                                    // gives the same value, which is not "yes", so control reaches
                                    // GetMobileNumber in the else below.
                                    if (verified.equals("default")) {

                                        verified = myvlcc.getString("verified", "default");
                                        if (verified.equals("yes")) {

                                            if (myvlcc.contains("cust_id")) {

                                                cust_id = myvlcc.getString("cust_id", "default");

                                                // When the stored id is the literal "default", this
                                                // branch only rereads it and starts no activity, so
                                                // the splash stays open.
                                                if (cust_id.equals("default")) {

                                                    cust_id = myvlcc.getString("cust_id", "default");
                                                } else {
                                                    // Unlike the route further down for a stored "yes",
                                                    // this start passes no cust_id extra.
                                                    Intent in = new Intent(Splash.this, DrawerActivity.class);
                                                    startActivity(in);
                                                    finish();
                                                }
                                            } else {
                                                // Verified with no cust_id key at all leads to
                                                // Registration.
                                                Intent in = new Intent(Splash.this, Registration.class);
                                                startActivity(in);
                                                finish();
                                            }

                                        } else {

                                            Intent in = new Intent(Splash.this, GetMobileNumber.class);
                                            startActivity(in);
                                            finish();
                                        }
                                    } else if (verified.equals("yes")) {
                                        if (myvlcc.contains("cust_id")) {

                                            cust_id = myvlcc.getString("cust_id", "default");

                                            if (cust_id.equals("default")) {

                                                cust_id = myvlcc.getString("cust_id", "default");
                                            } else {


                                                Intent in = new Intent(Splash.this, DrawerActivity.class);
                                                // Passes the stored id along as the cust_id extra.
                                                in.putExtra("cust_id",cust_id);

                                                startActivity(in);

                                                finish();
                                            }
                                        } else {

                                            Intent in = new Intent(Splash.this, Registration.class);
                                            startActivity(in);
                                            finish();
                                        }

                                    } else {

                                        Intent in = new Intent(Splash.this, GetMobileNumber.class);
                                        startActivity(in);
                                        finish();
                                    }

                                }
                            } else {

                                // With no verified key stored, GetMobileNumber opens.
                                Intent in = new Intent(Splash.this, GetMobileNumber.class);
                                startActivity(in);
                                finish();
                            }

                        }

                    } else {

                        // Same checks as the non-logout branch above, run when no Logout key is
                        // stored.
                        if (myvlcc.contains("verified")) {

                            verified = myvlcc.getString("verified", "default");
                            if (verified != "") {


                                if (verified.equals("default")) {

                                    verified = myvlcc.getString("verified", "default");
                                    if (verified.equals("yes")) {

                                        if (myvlcc.contains("cust_id")) {

                                            cust_id = myvlcc.getString("cust_id", "default");

                                            // As above, a stored id equal to "default" starts no
                                            // activity.
                                            if (cust_id.equals("default")) {

                                                cust_id = myvlcc.getString("cust_id", "default");
                                            } else {
                                                Intent in = new Intent(Splash.this, DrawerActivity.class);
                                                startActivity(in);
                                                finish();
                                            }
                                        } else {
                                            Intent in = new Intent(Splash.this, Registration.class);
                                            startActivity(in);
                                            finish();
                                        }

                                    } else {

                                        Intent in = new Intent(Splash.this, GetMobileNumber.class);
                                        startActivity(in);
                                        finish();
                                    }
                                } else if (verified.equals("yes")) {
                                    if (myvlcc.contains("cust_id")) {

                                        cust_id = myvlcc.getString("cust_id", "default");

                                        if (cust_id.equals("default")) {

                                            cust_id = myvlcc.getString("cust_id", "default");
                                        } else {


                                            // As above, only this route passes cust_id as an
                                            // extra.
                                            Intent in = new Intent(Splash.this, DrawerActivity.class);
                                            in.putExtra("cust_id",cust_id);

                                            startActivity(in);

                                            finish();
                                        }
                                    } else {

                                        Intent in = new Intent(Splash.this, Registration.class);
                                        startActivity(in);
                                        finish();
                                    }

                                } else {

                                    Intent in = new Intent(Splash.this, GetMobileNumber.class);
                                    startActivity(in);
                                    finish();
                                }

                            }
                        } else {

                            // No verified key leads to GetMobileNumber here too.
                            Intent in = new Intent(Splash.this, GetMobileNumber.class);
                            startActivity(in);
                            finish();
                        }

                    }

                }
            }
        };
        // start returns at once, so the MultiDex.install call below runs on the main thread
        // without waiting for the splash thread.
        splash.start();


        MultiDex.install(Splash.this);

    }
}
