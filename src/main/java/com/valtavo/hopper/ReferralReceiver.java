/*
 * Handles install-referrer broadcasts. It reads the "referrer" extra, splits it into &-separated
 * key=value parts and extracts the UTM source, content and campaign. It then forwards the
 * broadcast to TrackingReceiver for a random share of installs. When it forwards, it writes a
 * "reportAyet" flag to default preferences, which shouldReportAyet reads back later;
 * shouldReportAppnext reads a separate "reportAppnext" flag.
 */
package com.valtavo.hopper;

import act.TrackingReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Random;

import unnamed.AntiLog;

public class ReferralReceiver extends BroadcastReceiver {
    public static final String KEY_UTM_SOURCE = "utm_source";
    public static final String KEY_UTM_CAMPAIGN = "utm_campaign";
    public static final String KEY_UTM_CONTENT = "utm_content";

    private static int AYETSTUDIO_REPORTING = 20; // sends percentage (0-100)
    private static final int APPNEXT_REPORTING = 20;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String referralData = intent.getStringExtra("referrer");

            // A null or empty extra skips parsing and reporting altogether.
            if (referralData != null && !referralData.equals("")) {
                // For example, "utm_source=google&utm_campaign=spring" splits into two parts, and
                // getData for "utm_source" returns "google".
                String[] datas = referralData.split("&");


                String utmSource = getData(KEY_UTM_SOURCE, datas);
                String utmContent = getData(KEY_UTM_CONTENT, datas);
                String utmCampaign = getData(KEY_UTM_CAMPAIGN, datas);

                reportAyetStudio(context, intent);
            }
        } catch (Exception e) {
            // Any exception in parsing or forwarding is swallowed, so the broadcast never fails
            // outward.
            AntiLog.KillLog();
        }

    }

    /**
     * Matches by substring, so a key contained in another parameter name also matches. Returns the
     * text after the first "=", or "" when no part contains the key or the part has no value.
     */
    private String getData(String key, String[] referralData) {
        for (String str : referralData) {
            if (str.contains(key)) {
                // Only the text between the first and second "=" survives: "utm_content=a=b"
                // yields "a".
                String[] pair = str.split("=");
                return pair.length > 1 ? pair[1] : "";
            }
        }
        return "";
    }

    private void reportAyetStudio(Context context, Intent intent) {
        // nextInt(100) yields 0..99 and the test is <, so 20 passes 20 values, 20% of installs.
        int random = new Random().nextInt(100);
        if (random < AYETSTUDIO_REPORTING) {
            TrackingReceiver trackingReceiver = new TrackingReceiver();
            // The same intent is handed on unchanged, and then the tracker is initialised with the
            // application context.
            trackingReceiver.onReceive(context, intent);
            TrackingReceiver.init(context.getApplicationContext());
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Stays false until this install falls inside the sampled share.
            prefs.edit().putBoolean("reportAyet", true).apply();
        }
    }

    public static boolean shouldReportAyet(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("reportAyet", false);
    }

    public static boolean shouldReportAppnext(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("reportAppnext", false);
    }
}
