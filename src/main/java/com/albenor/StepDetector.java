package com.albenor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.ArrayList;

// Finds steps in accelerometer events: a step is counted when the acceleration magnitude
// sqrt(x*x + y*y + z*z) (m/s^2) rises above HIGH and then falls back below LOW, and at least
// MIN_INTERVAL_NS (event timestamps) have passed since the previous counted step.
public class StepDetector implements SensorEventListener {
    static final float HIGH = 11.5f;
    static final float LOW = 10.5f;
    static final long MIN_INTERVAL_NS = 250000000L;

    private ArrayList<StepListener> mStepListeners = new ArrayList<StepListener>();
    private boolean mAbove = false;
    private long mLastStep = -1;

    public void addStepListener(StepListener sl) {
        mStepListeners.add(sl);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float magnitude = (float) Math.sqrt(x * x + y * y + z * z);

        if (!mAbove) {
            if (magnitude > HIGH) {
                mAbove = true;
            }
        } else if (magnitude < LOW) {
            mAbove = false;
            if (mLastStep < 0 || event.timestamp - mLastStep >= MIN_INTERVAL_NS) {
                mLastStep = event.timestamp;
                for (StepListener stepListener : mStepListeners) {
                    stepListener.onStep();
                    stepListener.passValue();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
