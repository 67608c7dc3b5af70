package com.valtavo.hopper;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The application: its ad unit ids, and the subscription state that InAppBillingActivity records
 * from billing. Without a purchase billing has reported, the user is unpaid.
 */
public class App extends Application {
    /**
     * Ad unit ids passed to the native ad and rewarded video options.
     */
    public static final String NATIVE_SPLASH = "ca-app-pub-3940256099942544/2247696110";
    public static final String NATIVE_BANNER_PREMIUM = "ca-app-pub-3940256099942544/2247696110";
    public static final String NATIVE_DISCONNECT = "ca-app-pub-3940256099942544/2247696110";
    public static final String VIDEO_REWARDED_MASTER = "ca-app-pub-3940256099942544/5224354917";

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // prefs() depends on this, so the subscription getters work only after the application is
        // created.
        instance = this;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    /** True while billing reports the subscription as owned, trial included. */
    public static boolean isSubscribed() {
        return prefs().getBoolean("subscribed", false);
    }

    /** True while billing reports the subscription as owned and paid for. */
    public static boolean isPaidSubscribed() {
        return prefs().getBoolean("paid_subscribed", false);
    }

    static void setSubscription(boolean subscribed, boolean paid) {
        // Both keys go in one edit. apply writes in the background, but reads see the new values
        // at once. InAppBillingActivity passes paid only when subscribed is true.
        prefs().edit().putBoolean("subscribed", subscribed).putBoolean("paid_subscribed", paid).apply();
    }
}
