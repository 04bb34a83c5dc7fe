package com.albenor;

import android.content.SharedPreferences;

// Pedometer settings kept in the default SharedPreferences.
public class PedometerSettings {
    public static final int M_PACE = 1;
    public static final int M_SPEED = 2;

    SharedPreferences mSettings;

    public PedometerSettings(SharedPreferences settings) {
        mSettings = settings;
    }

    // Step length in cm
    public float getStepLength() {
        return mSettings.getFloat("step_length", 70f);
    }

    // Body weight in kg
    public float getBodyWeight() {
        return mSettings.getFloat("body_weight", 70f);
    }

    // "service_running" is set by StepService when it is started and cleared when it is destroyed
    public boolean isServiceRunning() {
        return mSettings.getBoolean("service_running", false);
    }

    public boolean isNewStart() {
        return !isServiceRunning();
    }

    public void saveServiceRunning(boolean running) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean("service_running", running);
        editor.commit();
    }

    public void clearServiceRunning() {
        saveServiceRunning(false);
    }

    public void savePaceOrSpeedSetting(int maintain, float desiredPaceOrSpeed) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt("maintain", maintain);
        if (maintain == M_PACE) {
            editor.putInt("desired_pace", (int) desiredPaceOrSpeed);
        } else if (maintain == M_SPEED) {
            editor.putFloat("desired_speed", desiredPaceOrSpeed);
        }
        editor.commit();
    }
}
