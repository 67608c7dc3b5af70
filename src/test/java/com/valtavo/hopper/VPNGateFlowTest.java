/*
 * Covers the second-protocol tab when remote config names no provider, in which case
 * main.vpnFragment is expected to be a VPNGateFragment. Tests pick regions, connect by running the
 * started OpenVPNService by hand, and disconnect. They also cover a lost list, the ad dialog shown
 * before disconnecting, a region change or a touch connection ending the live link, and a screen
 * rotation. setUp reapplies the stub server's settings and empties remote config before each test,
 * since several tests read the defaults.
 */
package com.valtavo.hopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import de.blinkt.openvpn.activities.DisconnectVPN;
import de.blinkt.openvpn.core.OpenVPNService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VPNGateFlowTest {
    @Before
    public void setUp() throws Exception {
        TestHost.server().configureApp();
        TestHost.remoteConfig();
    }

    /**
     * Waits for the list only; tests that call startVPN directly skip this, as connecting that way
     * needs no list.
     */
    private VPNGateFragment openGateTab(MainActivity main) throws InterruptedException {
        VPNGateFragment gate = (VPNGateFragment) main.vpnFragment;
        TestHost.idleUntil(() -> gate.isCountriesLoaded);
        return gate;
    }

    @Test
    public void listPickConnectAndDisconnect() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VPNGateFragment gate = openGateTab(main);
        // Before any pick, and with nothing saved, the label shows the "Select Region"
        // placeholder.
        assertEquals("Select Region", gate.regionText.getText().toString());

        TestHost.pickRow(gate.regionSelector, gate.bottomSheetFragment, 1);
        assertEquals("Japan", gate.regionText.getText().toString());
        // Unlike the touch tab, the saved code here is the upper-case "JP".
        assertEquals("JP", PreferenceManager.getDefaultSharedPreferences(main).getString("vpngateregion", null));

        gate.button.performClick();
        Intent started = TestHost.startedVpnIntent();
        // The connection is expected to carry the name "HopperVPN 2" and the stub row's address.
        assertEquals("HopperVPN 2", started.getStringExtra(OpenVPNService.EXTRA_NAME));
        assertTrue(started.getStringExtra(OpenVPNService.EXTRA_CONFIG).contains("remote 198.51.100.1"));
        Robolectric.buildService(OpenVPNService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Connected", gate.txt.getText().toString());
        assertTrue(main.isGateConnected());

        // A tap while connected, with ad_on_disconnect unset, starts DisconnectVPN directly rather
        // than showing a dialog.
        gate.button.performClick();
        Intent disconnect = shadowOf(main).getNextStartedActivity();
        assertEquals(DisconnectVPN.class.getName(), disconnect.getComponent().getClassName());
        // Creating the activity from that intent ends the service's connection, which the idle
        // then delivers as "Disconnected".
        Robolectric.buildActivity(DisconnectVPN.class, disconnect).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Disconnected", gate.txt.getText().toString());
    }

    @Test
    public void savedRegionIsRestoredAndConnectBeforeChoosingToasts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VPNGateFragment gate = openGateTab(main);
        // Pressing connect before choosing a region toasts countries_not_loaded_err synchronously.
        gate.button.performClick();
        assertEquals(main.getString(R.string.countries_not_loaded_err), ShadowToast.getTextOfLatestToast());

        // Written in lower case, whereas a pick stores "JP", so restoring is expected to match the
        // code in either case.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("vpngateregion", "kr").apply();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        VPNGateFragment restored = openGateTab(again);
        assertEquals("Korea Republic of", restored.regionText.getText().toString());
    }

    @Test
    public void unreachableListShowsFailureToast() throws Exception {
        // An unreachable list address should leave isCountriesLoaded false and show
        // failed_to_load_countries_proto2.
        System.setProperty("hopper.vpngate.url", "http://127.0.0.1:1/api/iphone/");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String expected = main.getString(R.string.failed_to_load_countries_proto2);
        TestHost.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, ((VPNGateFragment) main.vpnFragment).isCountriesLoaded);
    }

    @Test
    public void disconnectDialogWithAdEndsTheConnection() throws Exception {
        // With ad_on_disconnect set to "yes", the disconnect tap shows a dialog first instead of
        // starting DisconnectVPN.
        TestHost.remoteConfig("ad_on_disconnect", "yes");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starts a connection straight from a config and name, so no list or region pick is
        // needed.
        main.startVPN("client\nremote 198.51.100.11 1194\n", "HopperVPN 2");
        TestHost.runStartedVpnService();
        VPNGateFragment gate = (VPNGateFragment) main.vpnFragment;
        gate.button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.disconnect_title), ((TextView) dialog.findViewById(R.id.tv_header_title)).getText().toString());
        // Tapping the dialog body is expected to go on to DisconnectVPN.
        dialog.findViewById(R.id.view_body).performClick();
        assertEquals(DisconnectVPN.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changingRegionEndsTheLiveConnection() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VPNGateFragment gate = openGateTab(main);
        main.startVPN("client\nremote 198.51.100.11 1194\n", "HopperVPN 2");
        TestHost.runStartedVpnService();
        assertTrue(main.isGateConnected());
        // Picking row 3 while connected must end the live connection as well as changing the
        // label.
        TestHost.pickRow(gate.regionSelector, gate.bottomSheetFragment, 3);
        assertEquals("United States", gate.regionText.getText().toString());
        assertEquals("Disconnected", gate.txt.getText().toString());
        assertTrue(!main.isGateConnected());
    }

    @Test
    public void touchTakingOverShowsTheGateTabDisconnected() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VPNGateFragment gate = (VPNGateFragment) main.vpnFragment;
        main.startVPN("client\nremote 198.51.100.11 1194\n", "HopperVPN 2");
        TestHost.runStartedVpnService();
        assertEquals("Connected", gate.txt.getText().toString());

        // The touch button starts a second service; getNextStartedService removes each intent it
        // returns, so the next run finds the touch intent, not the gate's.
        main.touchFragment.button.performClick();
        TestHost.runStartedVpnService();
        assertTrue(main.isTouchConnected());
        assertEquals("Disconnected", gate.txt.getText().toString());
    }

    @Test
    public void turningTheScreenKeepsOneFragmentPerTabAndTheConnection() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().startVPN("client\nremote 198.51.100.11 1194\n", "HopperVPN 2");
        TestHost.runStartedVpnService();
        // The landscape qualifier plus configurationChange recreates the activity, so
        // controller.get() afterwards returns the new instance.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity main = controller.get();
        // Exactly two VPNFragment instances must remain after recreation, one per tab, none added
        // twice.
        long tabs = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof VPNFragment).count();
        assertEquals(2, tabs);
        VPNGateFragment gate = (VPNGateFragment) main.vpnFragment;
        assertEquals("Connected", gate.txt.getText().toString());
        gate.button.performClick();
        assertEquals(DisconnectVPN.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
