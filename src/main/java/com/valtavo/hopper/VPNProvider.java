/*
 * Picks the VPN fragment to show. Paid subscribers always get VPNMasterFragment. Everyone else
 * gets the one named by remote config "proto_2_provider": VPNMasterFragment only for "master", and
 * VPNGateFragment for "vpngate" or any other value.
 */
package com.valtavo.hopper;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class VPNProvider {
    public static VPNFragment getFragmentInstance(Context context) {
        if (App.isPaidSubscribed()) {
            return new VPNMasterFragment();
        } else {
            String provider = FirebaseRemoteConfig.getInstance().getString("proto_2_provider");
            if (provider.equals("vpngate")) {
                return new VPNGateFragment();
            } else if (provider.equals("master")) {
                return new VPNMasterFragment();
            } else {
                return new VPNGateFragment();
            }
        }
    }
}
