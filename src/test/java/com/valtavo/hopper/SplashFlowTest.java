/*
 * Covers the splash screen's choice between the premium card, a splash ad and going straight to
 * the main screen. The "showPremium" preference counts launches, and tests seed it before building
 * the activity. Remote config flags and ads offered to AdLoader decide which ads appear. Helpers
 * advance past the animation and check the handoff to MainActivity together with the stored count.
 * The offline dialog is also covered: it must keep reappearing until there is a network again.
 */
package com.valtavo.hopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.calrevel.nativead.MatrixNativeAdView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Called with no values before each test; tests that need a flag call it again with a key
        // and value.
        TestHost.remoteConfig();
    }

    private static void pastAnimation() {
        // Two seconds of looper time, used by every test to get past the splash animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void assertWentToMain(SplashActivity splash, int launches) {
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The count stored by the time of the handoff: for example, a first launch from an unset
        // count leaves 1.
        assertEquals(launches, prefs.getInt("showPremium", 0));
    }

    @Test
    public void firstLaunchShowsPremiumCardAndSkipGoesToMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On a first launch, no premium banner ad view is present.
        assertNull(splash.findViewById(R.id.obs_view_ad_premium));
        pastAnimation();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.fragment_premium).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.fragment_splash_loading).getVisibility());
        splash.findViewById(R.id.btnSkip).performClick();
        assertWentToMain(splash, 1);
    }

    @Test
    public void adLaunchShowsTheMappedSplashAdWithItsSkipButton() {
        // Seeding 1 makes this the second launch, where shouldSkip is true, so the splash ad can
        // be shown instead of the premium card.
        prefs.edit().putInt("showPremium", 1).apply();
        TestHost.remoteConfig("splash_ad_enabled", "yes");
        // The offered ad's title, body, call-to-action and color drawable icon must all show up in
        // the splash ad view.
        AdLoader.offer(new UnifiedNativeAd("Hopper Deals", "Fast servers", "Install", new ColorDrawable(0xFF2E7D32), null));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        pastAnimation();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.fragment_splash_ad).getVisibility());
        MatrixNativeAdView ad = splash.findViewById(R.id.obs_view_ad);
        assertEquals("Hopper Deals", ad.getAdTitle().getText().toString());
        assertEquals("Fast servers", ad.getAdBody().getText().toString());
        assertEquals("Install", ad.getAdCallToAction().getText().toString());
        assertEquals(1, ad.getAdIcon().getChildCount());
        splash.findViewById(R.id.obs_btn_skip_ad).performClick();
        // Loading again after the skip must not start a second activity, which the null check
        // below confirms.
        splash.nativeAd.load();
        shadowOf(Looper.getMainLooper()).idle();
        assertWentToMain(splash, 2);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void premiumBannerAdShowsWhenRemoteConfigAsks() {
        // With count 3, shouldSkip is false, so the premium card shows, and the flag adds a banner
        // ad to it.
        prefs.edit().putInt("showPremium", 3).apply();
        TestHost.remoteConfig("native_ad_on_premium", "yes");
        AdLoader.offer(new UnifiedNativeAd("Banner", "Body", "Open", null, null));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        pastAnimation();
        MatrixNativeAdView banner = splash.findViewById(R.id.obs_view_ad_premium);
        assertEquals("Banner", banner.getAdTitle().getText().toString());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.fragment_premium).getVisibility());
    }

    @Test
    public void failedOrDisabledSplashAdGoesStraightToMain() {
        // No ad is offered this time, so the splash ad fails: its view hides and the count goes
        // from 1 to 2.
        prefs.edit().putInt("showPremium", 1).apply();
        TestHost.remoteConfig("splash_ad_enabled", "yes");
        SplashActivity failed = Robolectric.buildActivity(SplashActivity.class).setup().get();
        pastAnimation();
        assertEquals(View.GONE, failed.findViewById(R.id.obs_view_ad).getVisibility());
        assertWentToMain(failed, 2);

        // With the flag back to its default, the next launch (count 2 to 3) reaches the main
        // screen without the animation being advanced.
        TestHost.remoteConfig();
        SplashActivity disabled = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertWentToMain(disabled, 3);
    }

    @Test
    public void launchCounterRotatesPremiumEveryThirdLaunch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Counts 0 to 4: skip at 1, 2 and 4, and the premium card at 0 and 3, so premium comes
        // back every third launch.
        boolean[] expected = {false, true, true, false, true};
        for (int count = 0; count < expected.length; count++) {
            prefs.edit().putInt("showPremium", count).apply();
            assertEquals(expected[count], splash.shouldSkip());
        }
    }

    @Test
    public void offlineDialogRetriesUntilOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the splash screen shows its offline dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Retrying while still offline must show a fresh dialog and not go on to the splash view.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        assertFalse(splash.isViewShown);

        // Restoring the saved network lets the next retry go on into the normal flow.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pastAnimation();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.fragment_premium).getVisibility());
    }
}
