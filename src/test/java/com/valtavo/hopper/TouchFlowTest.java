/*
 * Drives the touch tab of MainActivity against the shared stub server: loading the region list,
 * picking a row, connecting, and the views a connection brings up. Each test builds a fresh
 * activity and waits for the list before tapping. A connection is completed by hand, building
 * OpenVPNService from the intent the app started.
 */
package com.valtavo.hopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import de.blinkt.openvpn.core.OpenVPNService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TouchFlowTest {
    @Before
    public void setUp() throws Exception {
        // The server is started only once per class loader, so configureApp runs again before
        // every test to reapply the app's settings.
        TestHost.server().configureApp();
        // With no key-value pairs the defaults map is empty, so these tests rely on no remote
        // setting.
        TestHost.remoteConfig();
    }

    private TouchFragment touchTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TouchFragment touch = main.touchFragment;
        // Polls up to 200 rounds of 25 ms, so a list that never loads fails after about five
        // seconds instead of hanging.
        TestHost.idleUntil(() -> touch.isCountryLoaded);
        return touch;
    }

    @Test
    public void regionsPickConnectAndRate() throws Exception {
        TouchFragment touch = touchTab();
        MainActivity main = (MainActivity) touch.getActivity();
        // Row 2 of the stub's list is expected to be Germany, stored under the lower-case code
        // "de".
        TestHost.pickRow(touch.regionSelector, touch.bottomSheetFragment, 2);
        assertEquals("Germany", touch.regionText.getText().toString());
        assertEquals("de", PreferenceManager.getDefaultSharedPreferences(main).getString("ovpnregion", null));

        touch.button.performClick();
        Intent started = TestHost.startedVpnIntent();
        assertEquals("de-user", started.getStringExtra(OpenVPNService.EXTRA_USER));
        assertEquals("de-pass", started.getStringExtra(OpenVPNService.EXTRA_PASS));
        String config = started.getStringExtra(OpenVPNService.EXTRA_CONFIG);
        // The whole config is the failure message, so a mismatch shows what was built.
        assertTrue(config, config.contains("remote 127.0.0.1:") && config.contains(" 443\n") && config.contains("cipher AES-256-CBC"));
        // Delivers the start command as Android would; idling the main looper then lets the status
        // reach the fragment.
        Robolectric.buildService(OpenVPNService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Connected", touch.txt.getText().toString());
        assertTrue(main.isTouchConnected());
        assertEquals(View.VISIBLE, touch.rateBoxContain.getVisibility());
        assertEquals(View.GONE, touch.getView().findViewById(R.id.mrec).getVisibility());

        touch.rateNowBtn.performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.valtavo.hopper", store.getDataString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("ratedApp", false));

        touch.getView().findViewById(R.id.btnSpeedTest).performClick();
        assertEquals(speedtest.MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void connectedReportAfterDetachShowsConnected() {
        TouchFragment touch = Robolectric.buildActivity(MainActivity.class).setup().get().touchFragment;
        // Removes the fragment synchronously before reporting a connection, checking that the
        // status text is still updated once the fragment is detached.
        touch.getParentFragmentManager().beginTransaction().remove(touch).commitNow();
        touch.setConnected();
        assertEquals("Connected", touch.txt.getText().toString());
    }

    @Test
    public void savedRegionIsRestoredAndUnknownRegionCannotConnect() throws Exception {
        // Saved before the activity is built, so the fragment reads it while starting.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("ovpnregion", "jp").apply();
        TouchFragment touch = touchTab();
        assertEquals("Japan", touch.regionText.getText().toString());

        // An unknown code is written after loading, so connecting must fail; the toast may follow
        // background work, hence the wait.
        PreferenceManager.getDefaultSharedPreferences(touch.getActivity()).edit().putString("ovpnregion", "xx").apply();
        touch.button.performClick();
        String expected = touch.getString(R.string.unable_to_connect);
        TestHost.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void listFailureAndEarlyRegionTapToast() throws Exception {
        // Points the list download at port 1 on loopback, where the test expects no server.
        System.setProperty("hopper.touch.url", "http://127.0.0.1:1/countries");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Unknown error while loading servers"));
        // Tapping the selector before any list has loaded shows countries_still_loading at once,
        // without idling.
        main.touchFragment.regionSelector.performClick();
        assertEquals(main.getString(R.string.countries_still_loading), ShadowToast.getTextOfLatestToast());
    }
}
