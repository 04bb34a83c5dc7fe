/*
 * Started service that registers a StepDetector on the accelerometer with itself as the only step
 * listener. Each detected step runs onStep, which updates the running totals, then passValue,
 * which copies steps and whole calories into Padometer's static strings and forwards all five
 * values to the one registered callback. Totals live in fields, so they start at zero with each
 * service instance and are cleared only by resetValues. onStartCommand and onDestroy keep the
 * service_running flag in the settings in step with the service.
 */
package com.albenor;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

// Counts steps from the accelerometer while started; the count lives as long as the service.
// Every change is copied into Padometer.countss / Padometer.calo_count, which AlarmReceiver uploads.
public class StepService extends Service implements StepListener {
    // kcal burnt per kg of body weight per km walked
    private static final float CALORIES_PER_KG_KM = 0.5f;

    private final IBinder mBinder = new StepBinder();
    private SensorManager mSensorManager;
    private StepDetector mStepDetector;
    private PedometerSettings mPedometerSettings;
    private ICallback mCallback;

    private int mSteps, mPace, mDesiredPace;
    private float mDistance, mSpeed, mCalories, mDesiredSpeed;
    private float mStepLength, mBodyWeight;
    private long mLastStepTime;

    public class StepBinder extends Binder {
        public StepService getService() {
            return StepService.this;
        }
    }

    public interface ICallback {
        void stepsChanged(int value);

        void paceChanged(int value);

        void distanceChanged(float value);

        void speedChanged(float value);

        void caloriesChanged(float value);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("StepService", "[SERVICE] onCreate");
        mPedometerSettings = new PedometerSettings(PreferenceManager.getDefaultSharedPreferences(this));
        reloadSettings();

        mStepDetector = new StepDetector();
        mStepDetector.addStepListener(this);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorManager.registerListener(mStepDetector,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
        // Publishes the zero totals at once, so Padometer shows 0 before the first step.
        passValue();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mPedometerSettings.saveServiceRunning(true);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.i("StepService", "[SERVICE] onDestroy");
        mSensorManager.unregisterListener(mStepDetector);
        mPedometerSettings.saveServiceRunning(false);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void registerCallback(ICallback callback) {
        mCallback = callback;
        // A new callback gets the current totals straight away, and a later call replaces it.
        passValue();
    }

    /**
     * Read only here and in onCreate, so changed settings apply from the next step on.
     */
    public void reloadSettings() {
        mStepLength = mPedometerSettings.getStepLength();
        mBodyWeight = mPedometerSettings.getBodyWeight();
    }

    public void setDesiredPace(int desiredPace) {
        mDesiredPace = desiredPace;
    }

    public void setDesiredSpeed(float desiredSpeed) {
        mDesiredSpeed = desiredSpeed;
    }

    public void resetValues() {
        mSteps = 0;
        mPace = 0;
        mDistance = 0;
        mSpeed = 0;
        mCalories = 0;
        // With no last step time, the next step leaves pace at 0 instead of timing from the old
        // step.
        mLastStepTime = 0;
        passValue();
    }

    @Override
    public void onStep() {
        long now = SystemClock.elapsedRealtime();
        if (mLastStepTime > 0 && now > mLastStepTime) {
            // Steps 500 ms apart give 60000 / 500 = 120 steps per minute; if the clock has not
            // advanced, the previous pace is kept.
            mPace = (int) (60000 / (now - mLastStepTime));    // steps per minute
        }
        mLastStepTime = now;
        mSteps++;
        // With a 70 cm step, 1000 steps give 1000 * 70 / 100000 = 0.7 km. A pace of 120 steps/min
        // gives 120 * 70 * 60 / 100000 = 5.04 km/h, and 70 kg over 0.7 km gives 24.5 kcal.
        mDistance = mSteps * mStepLength / 100000f;              // km
        mSpeed = mPace * mStepLength * 60 / 100000f;              // km/h
        mCalories = mBodyWeight * mDistance * CALORIES_PER_KG_KM; // kcal
    }

    @Override
    public void passValue() {
        Padometer.countss = String.valueOf(mSteps);
        // Calories are cut to a whole number, so 24.5 is stored as "24".
        Padometer.calo_count = String.valueOf((int) mCalories);
        if (mCallback != null) {
            mCallback.stepsChanged(mSteps);
            mCallback.paceChanged(mPace);
            mCallback.distanceChanged(mDistance);
            mCallback.speedChanged(mSpeed);
            mCallback.caloriesChanged(mCalories);
        }
    }
}
