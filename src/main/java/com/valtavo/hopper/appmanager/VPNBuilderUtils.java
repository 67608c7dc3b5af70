package com.valtavo.hopper.appmanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.VpnService;

import com.valtavo.hopper.R;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.HashSet;

import unnamed.AntiLog;

public class VPNBuilderUtils {
    /**
     * Configures the VPN builder with the allowed or disallowed apps selected by the user
     */
    public static void buildRequest(VpnService.Builder builder, Context context) {
        AppPreferencesManager mAppPreferencesManager = new AppPreferencesManager(context);
        mAppPreferencesManager.loadAppList();
        // With management off or no stored packages the builder is left unchanged, so every app
        // uses the tunnel.
        if (mAppPreferencesManager.isAppManagementEnabled() && mAppPreferencesManager.appList.size() > 0) {
            // Iterates over a copy because the catch block removes from appList; removing from the
            // set being iterated would throw ConcurrentModificationException.
            for (String pkg : new HashSet<>(mAppPreferencesManager.appList)) {
                String message = "pkg : " + pkg;
                AntiLog.KillLog();
                try {
                    if (mAppPreferencesManager.isDisallowMode()) {
                        builder.addDisallowedApplication(pkg);
                    } else {
                        builder.addAllowedApplication(pkg);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    mAppPreferencesManager.appList.remove(pkg); //IMP remove the package from the list it doesn't exist!
                    // Each missing package is persisted at once, so it is not retried on later
                    // builds.
                    mAppPreferencesManager.saveAppList();
                    VpnStatus.logInfo(R.string.app_no_longer_exists, pkg);
                }
            }
            /*make sure we always allow the app if we are in allow mode*/
            if (!mAppPreferencesManager.isDisallowMode()) {
                try {
                    // Once any app is allowed, only listed apps use the tunnel.
                    builder.addAllowedApplication(context.getPackageName());
                } catch (PackageManager.NameNotFoundException e) {
                    VpnStatus.logError("This should not happen: " + e.getLocalizedMessage());
                }
            }
        } else {
            AntiLog.KillLog();
        }
    }
}
