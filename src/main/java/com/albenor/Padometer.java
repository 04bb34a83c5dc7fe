/*
 * Shows a step-counter screen that starts and binds a background step-counting service, and draws
 * two bar charts of step counts fetched from a web API. Creating the view reads the customer id
 * from the "Session" preferences, launches the two download tasks and runs the start-and-bind
 * sequence once. After that, the play/stop button switches between that sequence and stopping plus
 * unbinding. Once connected, the service reports readings through a callback that posts messages
 * to a handler, which writes steps and calories into the text views and into static strings. Each
 * download task fills its own arrays in the background and draws its chart on the main thread only
 * when parsing succeeded.
 */
package com.albenor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Padometer extends Fragment {
    /**
     * Latest calorie and step values as strings, kept static so other code can read them without
     * holding this fragment; they stay null until the first matching message arrives.
     */
    static String calo_count,countss;
    /**
     * Session preferences file (named by MyPREF), read only for the customer id that both download
     * URLs carry.
     */
    SharedPreferences myvlcc;
    /**
     * Message codes passed from the service callback to mHandler in msg.what; only STEPS_MSG and
     * CALORIES_MSG are handled there.
     */
    private static final int STEPS_MSG = 1;
    private static final int PACE_MSG = 2;
    private static final int DISTANCE_MSG = 3;
    private static final int SPEED_MSG = 4;
    private static final int CALORIES_MSG = 5;

    private PedometerSettings mPedometerSettings;

    private Utils mUtils;

    Typeface fontregular, fontbold,fontmedium;

    private boolean mIsMetric;
    private float mMaintainInc;
    private boolean mQuitting = false;
    public static final String MyPREF = "Session";

    ImageView start_view;
    ImageView reset_view;


    private int mStepValue;
    private int mPaceValue;
    private float mDistanceValue;
    private float mSpeedValue;
    private int mCaloriesValue;
    /**
     * Static, so every instance shares these two views and the most recently created view wins;
     * resetValues1 checks for null because no view may exist yet.
     */
    static TextView stepstext,calorie_text ;
    TextView tod_text,cal_text;


    private float mDesiredPaceOrSpeed;
    private int mMaintain;

    private SharedPreferences mSettings;
    /**
     * Public and static, so the running flag is shared by all instances; it is seeded from the
     * stored settings and then changed by startStepService and stopStepService.
     */
    public static boolean mIsRunning;

    /**
     * Set when the binder connects; stopStepService and resetValues use a non-null value to tell
     * whether the service is reachable.
     */
    public static StepService mService;
    private boolean mIsBound;
TextView weekly_activity,today_activity;
    String custid;

    private View mChart, mChart1;
    /**
     * Chart data filled by the download tasks: xlen, steps and days feed the two-bar chart, while
     * x, weekSteps and days1 feed the longer chart; a null xlen or x means that task's parse
     * failed.
     */
    private String[] days,days1;
    int[] xlen;
    int[] steps,weekSteps,x;

    static Ringtone ringtone;


    /**
     * A public no-argument constructor is required so the framework can recreate the fragment.
     */
    public Padometer() {

    }

    View rootView;
    ProgressBar progressBar2, progressBar3;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_padometer, container, false);
        setHasOptionsMenu(true);
        fontregular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Regular.ttf");
        fontbold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Bold.ttf");
        fontmedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis-Medium.ttf");
        // The preferences must be read before the tasks at 140 start, because both request URLs
        // append custid.
        myvlcc = getContext().getSharedPreferences(MyPREF, Context.MODE_PRIVATE);

        // Falls back to the literal "default" when no id has been stored, and that value is still
        // sent to the server.
        custid = myvlcc.getString("cust_id", "default");
        stepstext = (TextView) rootView.findViewById(R.id.stepstext);
        start_view = (ImageView) rootView.findViewById(R.id.start);
        reset_view = (ImageView) rootView.findViewById(R.id.reset);
        calorie_text = (TextView)rootView.findViewById(R.id.calorie_text);
        weekly_activity = (TextView) rootView.findViewById(R.id.weekly_activity);
        today_activity = (TextView) rootView.findViewById(R.id.today_activity);
        tod_text = (TextView) rootView.findViewById(R.id.tod_text);
        cal_text = (TextView) rootView.findViewById(R.id.cal_text);
        progressBar2 = (ProgressBar) rootView.findViewById(R.id.progressBar2);
        // Both progress bars are hidden here and looked up before the tasks start, since each
        // task's onPreExecute runs at once inside execute() and shows its bar.
        progressBar2.setVisibility(View.GONE);
        progressBar3 = (ProgressBar) rootView.findViewById(R.id.progressBar3);
        progressBar3.setVisibility(View.GONE);

        weekly_activity.setTypeface(fontbold);
        today_activity.setTypeface(fontbold);
        tod_text.setTypeface(fontregular);
        cal_text.setTypeface(fontregular);

        // execute() queues both tasks on AsyncTask's shared serial executor, so the second request
        // begins only after the first one finishes.
        new CheckUpdate().execute();
        new CheckUpdate1().execute();
        mStepValue = 0;
        mPaceValue = 0;



        start_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(start_view.getTag().equals("start")){
                    mUtils = Utils.getInstance();
                    mSettings = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    mPedometerSettings = new PedometerSettings(mSettings);
                    mUtils.setSpeak(mSettings.getBoolean("speak", false));
                    mIsRunning = mPedometerSettings.isServiceRunning();
                    // The service is started only when it is not marked running and the settings
                    // report a new start; if it is already running it is only bound; otherwise
                    // nothing is bound and no readings arrive.
                    if (!mIsRunning && mPedometerSettings.isNewStart()) {
                        startStepService();
                        bindStepService();
                    }
                    else if (mIsRunning) {
                        bindStepService();
                    }

                    // Called after isServiceRunning has been read, so the check above sees the
                    // stored value before it is changed.
                    mPedometerSettings.clearServiceRunning();
                    displayDesiredPaceOrSpeed();
                    start_view.setTag("stop");
                    start_view.setBackgroundResource(R.mipmap.stop);
                }else{
                    // Stop comes before unbind; a service that is still bound stays alive after
                    // stopService and is destroyed only once the last binding is released.
                    stopStepService();
                    unbindStepService();
                    start_view.setTag("start");
                    start_view.setBackgroundResource(R.mipmap.play);
                }
            }
        });

        // Runs the same sequence as the click handler, so the service starts or binds as soon as
        // the view appears, without a click.
        mUtils = Utils.getInstance();
        mSettings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mPedometerSettings = new PedometerSettings(mSettings);
        mUtils.setSpeak(mSettings.getBoolean("speak", false));
        mIsRunning = mPedometerSettings.isServiceRunning();
        if (!mIsRunning && mPedometerSettings.isNewStart()) {
            startStepService();
            bindStepService();
        }
        else if (mIsRunning) {
            bindStepService();
        }
        mPedometerSettings.clearServiceRunning();
        displayDesiredPaceOrSpeed();
        start_view.setTag("stop");
        start_view.setBackgroundResource(R.mipmap.stop);
        reset_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the counts through the service when it is connected and running,
                // otherwise only blanks the two text views.
                resetValues(true);
            }


        });



        return rootView;
    }

    /**
     * Connection shared by bind and unbind; the same object must be passed to unbindService for
     * the unbind to match.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = ((StepService.StepBinder) service).getService();
            // The callback has to be registered before readings can reach mHandler; reloadSettings
            // then makes the service reread its preferences.
            mService.registerCallback(mCallback);
            mService.reloadSettings();

        }

        // Android calls this only when the connection is lost unexpectedly, not after
        // unbindService, so a normal unbind leaves mService set.
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    /**
     * Builds the two-bar chart from xlen, steps and days (both filled by CheckUpdate) and puts it
     * into the chart container, replacing any chart drawn earlier.
     */
    private void openChart() {
        XYSeries stepSeries = new XYSeries("Steps");
        // xlen sets the bar count; steps and days are indexed in parallel, so all three must have
        // the same length.
        for (int i = 0; i < xlen.length; i++) {
            stepSeries.add(i, steps[i]);
        }
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(stepSeries);

        XYSeriesRenderer barRenderer = new XYSeriesRenderer();
        barRenderer.setColor(Color.parseColor("#E84C3D"));
        barRenderer.setFillPoints(true);
        barRenderer.setLineWidth(5f);
        barRenderer.setDisplayChartValues(true);
        barRenderer.setDisplayChartValuesDistance(20);

        XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
        multiRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        // Zero numeric x labels, so only the text labels added in the loop at 280 appear under the
        // bars.
        multiRenderer.setXLabels(0);
        multiRenderer.setChartTitle("");
        multiRenderer.setYTitle("");
        multiRenderer.setChartTitleTextSize(28f);
        multiRenderer.setXLabelsColor(Color.BLACK);
        multiRenderer.setYLabelsColor(0, Color.BLACK);
        // Text sizes come from dimension resources, which getDimension returns in pixels already
        // scaled for the screen.
        multiRenderer.setChartValuesTextSize(getActivity().getApplicationContext().getResources().getDimension(R.dimen.font12));
        multiRenderer.setAxisTitleTextSize(getActivity().getApplicationContext().getResources().getDimension(R.dimen.font14));
        multiRenderer.setLabelsTextSize(getActivity().getApplicationContext().getResources().getDimension(R.dimen.font12));
        multiRenderer.setLabelsColor(Color.BLACK);
        multiRenderer.setLegendTextSize(getActivity().getApplicationContext().getResources().getDimension(R.dimen.font12));
        multiRenderer.setZoomButtonsVisible(false);
        multiRenderer.setAxesColor(Color.BLACK);
        multiRenderer.setPanEnabled(false, false);
        multiRenderer.setClickEnabled(false);
        multiRenderer.setZoomEnabled(false, false);
        multiRenderer.setShowGridY(false);
        multiRenderer.setShowGridX(false);

        multiRenderer.setFitLegend(true);
        multiRenderer.setShowGrid(false);
        multiRenderer.setZoomEnabled(false);
        multiRenderer.setExternalZoomEnabled(false);
        multiRenderer.setAntialiasing(true);
        multiRenderer.setInScroll(false);
        multiRenderer.setLegendHeight(20);
        multiRenderer.setYLabelsAlign(Paint.Align.LEFT);
        multiRenderer.setTextTypeface(fontregular);
        multiRenderer.setYLabels(10);
        // The y range is fixed at 2000 to 20000 steps and is not derived from the data.
        multiRenderer.setYAxisMin(2000);
        multiRenderer.setYAxisMax(20000);

        // An x window of -1 to 1.5 frames the two bars at x = 0 and x = 1, with room on the left
        // for the y labels.
        multiRenderer.setXAxisMin(-1);
        multiRenderer.setXAxisMax(1.5);
        multiRenderer.setBarSpacing(5);
        multiRenderer.setBackgroundColor(Color.parseColor("#ffffff"));
        multiRenderer.setMarginsColor(Color.parseColor("#ffffff"));
        multiRenderer.setApplyBackgroundColor(true);
        multiRenderer.setMargins(new int[]{40, 40, 40, 40});
        // Negative padding pulls the left-aligned y labels toward the axis.
        multiRenderer.setYLabelsPadding(-7);


        for(int i=0;i<xlen.length;i++){
            multiRenderer.addXTextLabel(i,days[i]);
            Log.e("days",days[i]);
            Log.e("steps",String.valueOf(steps[i]));
        }
        multiRenderer.addSeriesRenderer(barRenderer);
        LinearLayout chartContainer = (LinearLayout) rootView.findViewById(R.id.chart);
        // Removing the old views first keeps repeated calls from stacking charts in the container.
        chartContainer.removeAllViews();
        mChart = ChartFactory.getBarChartView(getActivity(), dataset, multiRenderer, BarChart.Type.DEFAULT);
        chartContainer.addView(mChart);
    }


    /**
     * Builds the multi-bar chart from x, weekSteps and days1 (filled by CheckUpdate1) in the
     * chart1 container; apart from the data and x window it is set up the same way as openChart.
     */
    private void openChart1() {
        XYSeries stepSeries = new XYSeries("Steps");
        for (int i = 0; i < x.length; i++) {
            stepSeries.add(i, weekSteps[i]);
        }
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(stepSeries);

        XYSeriesRenderer barRenderer = new XYSeriesRenderer();
        barRenderer.setColor(Color.parseColor("#E84C3D"));
        barRenderer.setFillPoints(true);
        barRenderer.setLineWidth(5f);
        barRenderer.setDisplayChartValues(true);
        barRenderer.setDisplayChartValuesDistance(20);


        XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
        multiRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        multiRenderer.setXLabels(0);
        multiRenderer.setChartTitle("");
        multiRenderer.setYTitle("");
        multiRenderer.setChartTitleTextSize(28f);
        multiRenderer.setXLabelsColor(Color.BLACK);
        multiRenderer.setYLabelsColor(0, Color.BLACK);
        multiRenderer.setChartValuesTextSize(getActivity().getApplicationContext().getResources().getDimension(R.dimen.font12));
        multiRenderer.setAxisTitleTextSize(getActivity().getApplicationContext().getResources().getDimension(R.dimen.font14));
        multiRenderer.setLabelsTextSize(getActivity().getApplicationContext().getResources().getDimension(R.dimen.font12));
        multiRenderer.setLabelsColor(Color.BLACK);
        multiRenderer.setLegendTextSize(getActivity().getApplicationContext().getResources().getDimension(R.dimen.font12));
        multiRenderer.setZoomButtonsVisible(false);
        multiRenderer.setAxesColor(Color.BLACK);
        multiRenderer.setPanEnabled(false, false);
        multiRenderer.setClickEnabled(false);
        multiRenderer.setZoomEnabled(false, false);
        multiRenderer.setShowGridY(false);
        multiRenderer.setShowGridX(false);
        multiRenderer.setFitLegend(true);
        multiRenderer.setShowGrid(false);
        multiRenderer.setZoomEnabled(false);

        multiRenderer.setExternalZoomEnabled(false);
        multiRenderer.setAntialiasing(true);
        multiRenderer.setInScroll(false);
        multiRenderer.setLegendHeight(20);
        multiRenderer.setXLabelsAlign(Paint.Align.CENTER);
        multiRenderer.setYLabelsAlign(Paint.Align.LEFT);
        multiRenderer.setTextTypeface(fontregular);
        multiRenderer.setYLabels(10);
        multiRenderer.setYAxisMin(2000);
        multiRenderer.setYAxisMax(20000);

        // An x window of -1.5 to 6.5 shows bars at indices 0 through 6, so seven entries fill it;
        // a bar past index 6 lies outside the window.
        multiRenderer.setXAxisMin(-1.5);
        multiRenderer.setXAxisMax(6.5);
        // Bar spacing is given as a fraction of the bar width here, narrower than the 5 used for
        // the two-bar chart.
        multiRenderer.setBarSpacing(.7);
        multiRenderer.setBackgroundColor(Color.parseColor("#ffffff"));
        multiRenderer.setMarginsColor(Color.parseColor("#ffffff"));
        multiRenderer.setApplyBackgroundColor(true);
        multiRenderer.setMargins(new int[]{40, 40, 40, 40});
        multiRenderer.setYLabelsPadding(-7);


        for(int i=0;i<x.length;i++){
            multiRenderer.addXTextLabel(i,days1[i]);
        }
        multiRenderer.addSeriesRenderer(barRenderer);
        LinearLayout chartContainer = (LinearLayout) rootView.findViewById(R.id.chart1);
        chartContainer.removeAllViews();
        mChart1 = ChartFactory.getBarChartView(getActivity(), dataset, multiRenderer, BarChart.Type.DEFAULT);
        chartContainer.addView(mChart1);
    }
    private void displayDesiredPaceOrSpeed() {
        if (mMaintain == PedometerSettings.M_PACE) {

        }
    }

    /**
     * Sends the target to the service only while it is connected; pace is cast to int and
     * truncated (for example 95.8 becomes 95), while speed stays a float.
     */
    private void setDesiredPaceOrSpeed(float desiredPaceOrSpeed) {
        if (mService != null) {
            if (mMaintain == PedometerSettings.M_PACE) {
                mService.setDesiredPace((int) desiredPaceOrSpeed);
            } else if (mMaintain == PedometerSettings.M_SPEED) {
                mService.setDesiredSpeed(desiredPaceOrSpeed);
            }
        }
    }

    private void savePaceSetting() {
        // Persists the current mode and target through PedometerSettings so they can be read back
        // on a later start.
        mPedometerSettings.savePaceOrSpeedSetting(mMaintain, mDesiredPaceOrSpeed);
    }

    private void startStepService() {
        // Sets the flag before startService, so a second call in the same run does nothing.
        if (!mIsRunning) {

            Log.i("gss", "[SERVICE] Start");
            mIsRunning = true;
            getActivity().startService(new Intent(getActivity(),
                    StepService.class));
        }
    }

    private void bindStepService() {
        Log.i("xgv", "[SERVICE] Bind");
        // mIsBound is set before the bind completes so unbindStepService can later release it;
        // BIND_AUTO_CREATE creates the service if it is not running, and BIND_DEBUG_UNBIND adds
        // debugging help for mismatched unbind calls.
        mIsBound = true;
        getActivity().bindService(new Intent(getActivity(),
                        StepService.class), mConnection,
                Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
    }

    private void unbindStepService() {
        Log.i("dfg", "[SERVICE] Unbind");
        // unbindService throws IllegalArgumentException for a connection that is not registered,
        // so the flag guards against a second unbind.
        if (mIsBound) {
            getActivity().unbindService(mConnection);
            mIsBound = false;
        }
    }

    private void stopStepService() {
        Log.i("fh", "[SERVICE] Stop");
        // stopService is sent only after a connection has been made; mIsRunning is cleared either
        // way.
        if (mService != null) {
            Log.i("g", "[SERVICE] stopService");

            getActivity().stopService(new Intent(getActivity(),
                    StepService.class));
        }
        mIsRunning = false;
    }

    /**
     * Goes through the service only when it is both connected and marked running; otherwise it
     * zeroes the displayed text without touching any stored count.
     */
    private void resetValues(boolean updateDisplay) {
        if (mService != null && mIsRunning) {
            mService.resetValues();
        } else {
            stepstext.setText("0");
            calorie_text.setText("0");

        }
    }

    /**
     * Public variant that other code can call; it also checks that the static views exist, because
     * they are null until some instance has created its view.
     */
    public void resetValues1(boolean updateDisplay) {
        if (mService != null && mIsRunning) {
            mService.resetValues();
        } else if (stepstext != null) {
            stepstext.setText("0");
            calorie_text.setText("0");

        }
    }

    /**
     * The service calls these methods, and each one posts a message instead of touching views, so
     * the view updates run on mHandler's thread.
     */
    private StepService.ICallback mCallback = new StepService.ICallback() {
        public void stepsChanged(int value) {
            mHandler.sendMessage(mHandler.obtainMessage(STEPS_MSG, value, 0));
        }

        public void paceChanged(int value) {
            mHandler.sendMessage(mHandler.obtainMessage(PACE_MSG, value, 0));
        }

        public void distanceChanged(float value) {
            // Float values are scaled by 1000 to fit into the int arg1; for example a distance of
            // 1.2345 is sent as 1234, with the rest of the fraction truncated.
            mHandler.sendMessage(mHandler.obtainMessage(DISTANCE_MSG,
                    (int) (value * 1000), 0));
        }

        public void speedChanged(float value) {
            mHandler.sendMessage(mHandler.obtainMessage(SPEED_MSG,
                    (int) (value * 1000), 0));
        }

        public void caloriesChanged(float value) {
            // Calories are only truncated to int, so 12.9 arrives as 12.
            mHandler.sendMessage(mHandler.obtainMessage(CALORIES_MSG,
                    (int) (value), 0));
        }
    };

    /**
     * Created with no Looper argument, the handler is bound to the looper of the thread that
     * builds the fragment, and that thread runs handleMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STEPS_MSG:
                    mStepValue = msg.arg1;
                    stepstext.setText(""
                            + mStepValue);
                    // countss is updated on every step message, including zero.
                    countss = String.valueOf(mStepValue);


                    break;
                case CALORIES_MSG:
                    mCaloriesValue = msg.arg1;
                    // Zero or negative calories show "0" and leave calo_count unchanged, so it
                    // keeps the last positive value.
                    if (mCaloriesValue <= 0) {
                        calorie_text.setText("0");
                    } else {
                        calorie_text.setText(""
                                + mCaloriesValue);
                        calo_count = String.valueOf(mCaloriesValue);
                    }
                    break;
                // Pace, distance and speed messages arrive here and are passed to the base handler
                // without any display change.
                default:
                    super.handleMessage(msg);
            }
        }

    };
    @Override

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by the host activity, so only this drawer menu shows,
        // with its cart and notification items hidden.
        menu.clear();
        inflater.inflate(R.menu.drawer, menu);
        MenuItem cart = menu.findItem(R.id.cart);
        cart.setVisible(false);
        MenuItem noti = menu.findItem(R.id.notification);
        noti.setVisible(false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.cart);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        // No item is handled here; every selection is passed on to the base class.
        return super.onOptionsItemSelected(item);
    }




    /**
     * Downloads the longer step history for custid and draws it with openChart1; progressBar3 is
     * visible while the request runs.
     */
    public class CheckUpdate1 extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar3.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {


            DefaultHttpClient httpClient = new DefaultHttpClient();
            String url = "https://stepsapi.example/app/apinew/pedometer_yesterday.php?custid=" + custid;
            // Only spaces are escaped; any other character in custid is sent as it is.
            String encodedUrl = url.replace(" ", "%20");
            HttpGet httpGet = new HttpGet(encodedUrl);
            try {
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is = httpEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Reads the whole response body line by line and joins the lines with newlines
                // before parsing it as JSON.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                String updates = sb.toString();

                JSONObject jObj = new JSONObject(updates);
                JSONArray entries = jObj.getJSONArray("pedomtoyesday_info");
                // The three arrays are sized to the number of entries, one bar per entry, and are
                // assigned before the loop, so a failure inside the loop leaves them partly filled
                // until the generic catch clears x.
                x = new int[entries.length()];
                weekSteps = new int[entries.length()];
                days1 = new String[entries.length()];




                for (int i = 0; i < entries.length(); i++) {
                    JSONObject entry = entries.getJSONObject(i);
                    x[i] = i;
                    // Steps arrive as a string and are parsed as an int; a non-numeric value
                    // throws NumberFormatException, which reaches the generic catch.
                    weekSteps[i] = Integer.parseInt(entry.getString("vlcc_pedometer_steps"));
                    days1[i] = entry.getString("vlcc_pedometer_date");

                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                // Only this branch clears x; the branches above handle failures that happen during
                // the request or reading, before x is assigned, so x keeps its earlier value,
                // which is null when no array has been assigned yet.
                x = null;
            }
            // The result is unused; onPostExecute reads the fields this method filled.
            return null;
        }

        @Override
        protected void onPostExecute(String ref) {
            // Returns early when the fragment is detached, because openChart1 needs the activity
            // for its context and resources.
            if (getActivity() == null) return;
            // Data arrays are null when the request or its parsing failed
            if (x != null) {
                openChart1();
            }
            progressBar3.setVisibility(View.GONE);
        }
    }

    /**
     * Downloads the two-day comparison for custid and draws it with openChart; progressBar2 is
     * visible while the request runs.
     */
    public class CheckUpdate extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar2.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {




                DefaultHttpClient httpClient = new DefaultHttpClient();
                String url = "https://stepsapi.example/app/apinew/pedometer_today.php?custid=" + custid;
                String encodedUrl = url.replace(" ", "%20");
                HttpGet httpGet = new HttpGet(encodedUrl);
                try {
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    InputStream is = httpEntity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    String updates = sb.toString();

                    JSONObject jObj = new JSONObject(updates);
                    JSONArray entries = jObj.getJSONArray("pedomtoday_info");
                    // The arrays always hold exactly two bars, no matter how many entries the
                    // response has.
                    xlen = new int[2];
                    steps = new int[2];
                    days = new String[2];




                    // Each entry fills two slots: slot i gets the fields ending in "y" and slot
                    // i+1 gets the steps ending in "t" with the plain date; a single entry fills
                    // slots 0 and 1.
                    for (int i = 0; i < entries.length(); i++) {
                        JSONObject entry = entries.getJSONObject(i);
                        xlen[i] = i;
                        steps[i] = Integer.parseInt(entry.getString("vlcc_pedometer_stepsy"));
                        days[i] = entry.getString("vlcc_pedometer_datey");
                        xlen[i+1] = i+1;
                        steps[i+1] = Integer.parseInt(entry.getString("vlcc_pedometer_stepst"));
                        days[i+1] = entry.getString("vlcc_pedometer_date");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only this branch clears xlen; after a request or read failure xlen keeps its
                    // earlier value, which is null when no array has been assigned yet.
                    xlen = null;
                }
                return null;
            }


        @Override
        protected void onPostExecute(String ref) {
            // Returns early when the fragment is detached, because openChart needs the activity
            // for its context and resources.
            if (getActivity() == null) return;
            // Data arrays are null when the request or its parsing failed
            if (xlen != null) {
                openChart();
            }
            progressBar2.setVisibility(View.GONE);
        }
    }
}
