/*
 * Writes ad errors and events to the Android log under one tag, through a single shared instance
 * that getInstance creates on its first call.
 */
package com.calrevel;

import android.content.Context;
import android.util.Log;

/**
 * Logs the ad library's errors and events to the Android log.
 */
public class CalreVelLogger {
    private static final String TAG = "CalreVel";
    private static CalreVelLogger instance;

    /**
     * Synchronized so that concurrent first calls cannot create two loggers; the context argument
     * is not stored.
     */
    public static synchronized CalreVelLogger getInstance(Context context) {
        if (instance == null) {
            instance = new CalreVelLogger();
        }
        return instance;
    }

    public void log(Exception e) {
        Log.e(TAG, "ad error", e);
    }

    public void log(String event, String error) {
        // Example: ("loaded", null) logs "loaded", and ("failed", "timeout") logs "failed
        // timeout".
        Log.i(TAG, event + (error == null || error.isEmpty() ? "" : " " + error));
    }

    public void log(String type, String channel, String placement, String whatHappen, String adUnitId, String error) {
        Log.i(TAG, type + " " + channel + " " + placement + " " + whatHappen + " " + adUnitId + " " + error);
    }
}
