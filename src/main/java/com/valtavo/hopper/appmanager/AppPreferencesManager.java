/*
 * Keeps the per-app VPN routing settings in a multi-process shared preferences file: an on/off
 * flag, an allow-or-disallow mode flag, and a set of package names stored as one '|'-joined
 * string. The constructor loads the stored set into appList, callers change that field directly,
 * and saveAppList writes it back.
 */
package com.valtavo.hopper.appmanager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import unnamed.AntiLog;

public class AppPreferencesManager {
    Set<String> appList;
    private SharedPreferences preferences;

    public AppPreferencesManager(Context context) {
        preferences = context.getSharedPreferences("vpn_apps_manager", Context.MODE_MULTI_PROCESS);
        loadAppList();
    }

    /**
     * converts said string to set of string by splitting it at '|'
     */
    private static Set<String> toSet(String string) {
        // A missing key reads back as an empty set.
        if (string == null) return new HashSet<>();
        return new HashSet<>(Arrays.asList(string.split("\\|")));
    }

    /**
     * converts said string Set to a string by concating them using '|' and returns them.
     */
    private static String toString(Set<String> set) {
        if (set != null && set.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String s : set) sb.append(s).append("|");
            // Drops the trailing separator, so {a, b} builds "a|b|" and returns "a|b".
            return sb.substring(0, sb.length() - 1);
        }
        // An empty or null set yields null, which putString treats as removing the key.
        return null;
    }

    boolean isAppManagementEnabled() {
        return preferences.getBoolean("is_vpn_apps_enabled", false);
    }

    boolean isDisallowMode() {
        return preferences.getBoolean("is_vpn_apps_disallowed", false);
    }

    void loadAppList() {
        appList = toSet(preferences.getString("vpn_apps_list", null));
    }

    void saveAppList() {
        String message = "saved : " + toString(appList);
        AntiLog.KillLog();
        // commit writes synchronously here, while the two flags use the asynchronous apply.
        preferences.edit().putString("vpn_apps_list", toString(appList)).commit();
    }

    void setAppManagementEnabled(boolean appManagementEnabled) {
        preferences.edit().putBoolean("is_vpn_apps_enabled", appManagementEnabled).apply();
    }

    void setDisallow(boolean isDisallow) {
        preferences.edit().putBoolean("is_vpn_apps_disallowed", isDisallow).apply();
    }
}
