/*
 * Covers the second-protocol tab when remote config names "master" as provider, with
 * main.vpnFragment then a VPNMasterFragment. Tests pick a row, connect with a decrypted config and
 * credentials, use a rewarded ad's credit, and hit a config that won't decrypt. The provider key
 * must be set before the activity is built, so each test sets remote config itself.
 */
package com.valtavo.hopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import de.blinkt.openvpn.core.OpenVPNService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VPNMasterFlowTest {
    @Before
    public void setUp() throws Exception {
        // Remote config is not reset here; each test sets its own pairs first.
        TestHost.server().configureApp();
    }

    /**
     * Builds the activity, waits for the list, then taps the given row, returning the fragment
     * ready to connect.
     */
    private VPNMasterFragment masterTabWithRegion(int row) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VPNMasterFragment master = (VPNMasterFragment) main.vpnFragment;
        TestHost.idleUntil(() -> master.isCountriesLoaded);
        TestHost.pickRow(master.regionSelector, master.bottomSheetFragment, row);
        return master;
    }

    @Test
    public void listPickConnectWithDecryptedConfigAndCredentials() throws Exception {
        TestHost.remoteConfig("proto_2_provider", "master");
        VPNMasterFragment master = masterTabWithRegion(2);
        assertEquals("Netherlands", master.regionText.getText().toString());
        // Rows are saved under lower-case codes, such as "nl" for row 2.
        assertEquals("nl", PreferenceManager.getDefaultSharedPreferences(master.getActivity()).getString("vpnmasregion", null));

        master.button.performClick();
        Intent started = TestHost.startedVpnIntent();
        assertEquals("HopperVPN Pro", started.getStringExtra(OpenVPNService.EXTRA_NAME));
        // User, password and remote are expected to come from the stub's Netherlands entry once
        // decrypted.
        assertEquals("master-nl", started.getStringExtra(OpenVPNService.EXTRA_USER));
        assertEquals("pw-nl", started.getStringExtra(OpenVPNService.EXTRA_PASS));
        assertTrue(started.getStringExtra(OpenVPNService.EXTRA_CONFIG).contains("remote 203.0.113.20 1194"));
        Robolectric.buildService(OpenVPNService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Connected", master.txt.getText().toString());
    }

    @Test
    public void rewardedAdEarnsCreditThatConnectingUsesOnce() throws Exception {
        // proto_2_premium_needed set to "yes" makes connect show an AlertDialog instead of
        // connecting.
        TestHost.remoteConfig("proto_2_provider", "master", "proto_2_premium_needed", "yes");
        VPNMasterFragment master = masterTabWithRegion(1);
        master.button.performClick();
        AlertDialog gate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());

        // Offers a reward item before the positive button is pressed, so the ad shown then earns
        // the credit.
        RewardedAd.offer(new RewardItem(1));
        gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(master.rewardedAdsManager.hasPremiumConnection());
        TestHost.runStartedVpnService();
        assertEquals("Connected", master.txt.getText().toString());
        // Connecting uses up the credit; calling setConnected again must not restore or reuse it.
        assertFalse(master.rewardedAdsManager.hasPremiumConnection());
        master.setConnected();
        assertFalse(master.rewardedAdsManager.hasPremiumConnection());
    }

    @Test
    public void configThatDoesNotDecryptToasts() throws Exception {
        // A second stub server serving bad-master.json, whose config the app is expected to fail
        // to decrypt.
        StubServer bad = new StubServer("src/test/resources/bad-master.json");
        try {
            System.setProperty("hopper.vpnmaster.url", bad.baseUrl());
            TestHost.remoteConfig("proto_2_provider", "master");
            VPNMasterFragment master = masterTabWithRegion(1);
            master.button.performClick();
            String expected = master.getString(R.string.unable_to_connect);
            TestHost.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            bad.stop();
        }
    }
}
