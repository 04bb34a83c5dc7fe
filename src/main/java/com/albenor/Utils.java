/*
 * Lazily built single instance, created on the first getInstance call, that holds a speak flag
 * starting false.
 */
package com.albenor;

public class Utils {
    private static Utils instance = null;
    private boolean mSpeak = false;

    private Utils() {
    }

    public static Utils getInstance() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    public void setSpeak(boolean speak) {
        mSpeak = speak;
    }
}
