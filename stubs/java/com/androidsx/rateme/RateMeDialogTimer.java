package com.androidsx.rateme;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the rate-me library's timer: it keeps whether the user opted out of the rate
 * prompt, which counts as having rated.
 */
public class RateMeDialogTimer {
    private static final String PREFS = "rate_me";
    private static final String KEY_OPT_OUT = "opt_out";

    public static void setOptOut(Context context, boolean optOut) {
        prefs(context).edit().putBoolean(KEY_OPT_OUT, optOut).apply();
    }

    public static boolean wasRated(Context context) {
        return prefs(context).getBoolean(KEY_OPT_OUT, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
