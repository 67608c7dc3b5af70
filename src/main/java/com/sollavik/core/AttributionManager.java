/*
 * Reads the Play install referrer, sends its utm fields to a remote attribution endpoint through
 * HttpHelper, and uses the key it returns to configure the Kochava Tracker. The constructor starts
 * init only while the "do_att" preference is true and a network is connected. init's listener
 * parses the referrer, calls HttpHelper.attribute, and clears "do_att" once the referrer was read
 * or the feature is unsupported. A successful report caches the key under "KochavaKey", which
 * initializeAttribution uses on later launches, and replays the referrer into Kochava's
 * ReferralReceiver after a delay.
 */
package com.sollavik.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.kochava.base.ReferralReceiver;
import com.kochava.base.Tracker;

import unnamed.AntiLog;

public class AttributionManager {

    public static final String KEY_UTM_SOURCE = "utm_source";
    public static final String KEY_UTM_CONTENT = "utm_content";
    public static final String KEY_UTM_CAMPAIGN = "utm_campaign";
    public static final String KEY_UTM_TERM = "utm_term";
    public static final String KEY_UTM_MEDIUM = "utm_medium";

    InstallReferrerClient referrerClient;
    SharedPreferences preferences;
    Handler handler;

    Context context;

    /**
     * Static default key that HttpHelper reports when it skips the network call; it is shared by
     * all instances, so the last initializeAttribution call sets it.
     */
    public static String koch_key;

    public static AttributionManager initializeAttribution(Application application, String koch_key) {

        AttributionManager manager = new AttributionManager(application);

        // Null until a report in callKochavaReferralReceiver has cached a key, so on a first
        // launch the Tracker is configured inside that callback instead of here.
        String key = manager.getKochavaKey();

        if(key != null)
            Tracker.configure(new Tracker.Configuration(application.getApplicationContext()).setAppGuid(key));
        // Assigned after the constructor has started init; HttpHelper reads it only inside the
        // referrer callback, which init starts but does not wait for.
        AttributionManager.koch_key = koch_key;

        return manager;
    }

    public AttributionManager(Context context) {

        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The no-argument Handler binds to the calling thread's Looper, so the manager must be
        // built on a thread that has one; it only delays the ReferralReceiver replay.
        handler = new Handler();

        // "do_att" defaults to true, so the first launch with a connection starts init; with no
        // connection nothing is tried and the next construction tries again.
        if(preferences.getBoolean("do_att", true) && isNetworkAvailable(context))
            init();
    }

    private static Intent buildReferralIntent(String referrer) {

        // Mirrors the Play Store referrer broadcast, carrying the raw referrer under "referrer",
        // so Kochava's receiver can consume it directly.
        Intent service = new Intent("com.android.vending.INSTALL_REFERRER");
        service.putExtra("referrer", referrer);

        return service;
    }

    private void callKochavaReferralReceiver(final Context context, final Intent intent) {

        String referralString = intent.getStringExtra("referrer");

        // For example "utm_source=google-play&utm_medium=organic" splits into two pairs, giving
        // utm_source "google-play", utm_medium "organic" and "" for the three missing keys.
        String[] split = referralString.split("&");
        final String utm_source = getData(AttributionManager.KEY_UTM_SOURCE, split);
        final String utm_content = getData(AttributionManager.KEY_UTM_CONTENT, split);
        final String utm_campaign = getData(AttributionManager.KEY_UTM_CAMPAIGN, split);
        final String utm_term = getData(AttributionManager.KEY_UTM_TERM, split);
        final String utm_medium = getData(AttributionManager.KEY_UTM_MEDIUM, split);

        if(isDebuggable(context))
            AntiLog.KillLog();

        // The network name is fixed to "kochava" and the package name identifies the app.
        HttpHelper.attribute(context, "kochava",context.getPackageName(), utm_source, utm_term, utm_content, utm_campaign, utm_medium, new HttpHelper.HttpCallback() {
            @Override
            public void report(boolean isSuccess, String app_name) {

                // A failed or keyless report caches nothing, yet init still clears "do_att"
                // because this call returns before the response arrives, so no later launch
                // retries.
                if(isSuccess && app_name != null)
                {
                    //cache key
                    preferences.edit().putString("KochavaKey", app_name).apply();
                    //update tracker
                    Tracker.configure(new Tracker.Configuration(context.getApplicationContext()).setAppGuid(app_name));
                    //now notify Kochava about the call
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 3000 ms later, after the Tracker already holds the new app
                            // guid.
                            new ReferralReceiver().onReceive(context, intent);
                        }
                    }, 1000 * 3);
                }
            }
        });

    }

    private void endConnection() {

        // The isReady check skips ending a connection that never became ready.
        if(referrerClient!=null && referrerClient.isReady())
            referrerClient.endConnection();
    }

    /**
     * Returns the value of the first pair that contains the key as a substring and does not end
     * with "=", taking the text between the first and second "="; "utm_term=a=b" yields "a". An
     * empty "utm_term=" is skipped so a later pair may match, and "" comes back when none does, so
     * callers never get null.
     */
    public static String getData(String key, String[] split) {

        for (String s : split) {
            if (s.contains(key)) {
                if(s.endsWith("="))
                    continue; //ignore empty results
                else
                    return s.split("=")[1]; //get value
            }
        }

        return "";
    }

    public static boolean isDebuggable(Context context) {
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    private static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    private void setWorkDone() {
        // Once false, later constructors skip init, so the referrer is read once per install.
        preferences.edit().putBoolean("do_att", false).apply();
    }

    public String getKochavaKey() {
        return preferences.getString("KochavaKey", null);
    }

    /**
     * Builds a new client on each call. An OK response with a non-empty referrer attributes; an
     * empty one does not, but both end the connection and mark the work done.
     * FEATURE_NOT_SUPPORTED marks it done without ending the connection. SERVICE_UNAVAILABLE and
     * codes not listed leave "do_att" set, so the next construction retries.
     */
    public void init()  {

        referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:

                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            final String url = response.getInstallReferrer();
                            if (url != null && !url.equals("")) {
                                callKochavaReferralReceiver(context, buildReferralIntent(url));
                            }
                            else if(isDebuggable(context))
                                AntiLog.KillLog();
                        } catch (RemoteException e) {
                            // Like SERVICE_UNAVAILABLE, a remote error leaves "do_att" set for a
                            // later try.
                            endConnection();
                            break;
                        }
                        endConnection();
                        // Runs whatever the later HTTP result is, since attribute completes
                        // asynchronously.
                        setWorkDone();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        setWorkDone();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {

            }
        });
    }
}
