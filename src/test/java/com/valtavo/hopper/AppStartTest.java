/*
 * Starts the splash screen and then the main screen under Robolectric. It checks that the main
 * screen has two tabs, with the touch fragment shown and a VPN Gate fragment hidden. Selecting the
 * second tab must show that fragment with its cir view visible.
 */
package com.valtavo.hopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void splashOpensAndMainShowsBothTabs() throws Exception {
        TestHost.server().configureApp();
        TestHost.remoteConfig();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.obs_iv_icon));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper carries out the work queued during setup before the tabs and
        // fragments are checked.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertTrue(main.touchFragment.isVisible());
        assertNotNull(main.touchFragment.getView().findViewById(R.id.connectStatus));
        assertTrue(main.vpnFragment instanceof VPNGateFragment);
        assertTrue(main.vpnFragment.isHidden());

        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.vpnFragment.isVisible());
        assertEquals(View.VISIBLE, main.vpnFragment.getView().findViewById(R.id.cir).getVisibility());
    }
}
