/*
 * Runs the app's screens inside Robolectric against the local stub server, whose address it first
 * sets as the app's server settings. It runs the splash screen until it starts the next activity,
 * builds MainActivity from that intent, then prints the visible text of each tab and the rows of
 * each tab's region sheet. Work posted to the main looper runs only when the test idles it, so
 * each step that waits for such work idles first. The server is stopped in finally even when a
 * step throws.
 */
package com.valtavo.hopper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.tabs.TabLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The start command (see README): starts the stub server, launches SplashActivity in Robolectric
 * as the Android host, follows it into MainActivity, and prints what each screen shows. It does
 * the host's part only and checks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HopperStart {
    @Test
    public void run() throws Exception {
        StubServer server = new StubServer("stubs/data/servers.json");
        server.configureApp();
        System.out.println("Stub server on " + server.baseUrl());
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Moves the main looper's clock two seconds ahead, so delayed work on the splash runs
            // before its text is printed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            print("Splash screen, after the logo animation", splash);
            View skip = splash.findViewById(R.id.btnSkip);
            // The skip button is clicked only if it exists and is visible. Otherwise the splash
            // must already have started an activity, or next is null and getComponent throws.
            if (skip != null && skip.isShown()) skip.performClick();
            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("\n-> the splash starts " + next.getComponent().getShortClassName());

            // Builds MainActivity from the splash's own intent, so any extras it carries reach the
            // main screen.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Polls at most 200 times, 25 ms apart (at least 5 seconds in all), until both
            // fragments report loaded country lists. The sleep gives time to any work that the
            // looper does not run. At the limit the loop just ends, and the screens print as they
            // are.
            for (int i = 0; i < 200 && !(main.touchFragment.isCountryLoaded && loaded(main.vpnFragment)); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            TabLayout tabs = main.findViewById(R.id.tabs);
            print("Main screen, tab 1 (" + main.touchFragment.getClass().getSimpleName() + ")", main);
            printRegions(main.touchFragment.regionSelector, main.touchFragment.bottomSheetFragment);
            // Switches to the second tab and idles so the switch takes effect before printing.
            tabs.getTabAt(1).select();
            shadowOf(Looper.getMainLooper()).idle();
            print("Main screen, tab 2 (" + main.vpnFragment.getClass().getSimpleName() + ")", main);
            View selector = main.vpnFragment.getView().findViewById(R.id.regionSelector);
            // Any VPN fragment that is not a VPNGateFragment is cast to VPNMasterFragment, here
            // and in loaded, so any other kind throws ClassCastException.
            printRegions(selector, main.vpnFragment instanceof VPNGateFragment
                    ? ((VPNGateFragment) main.vpnFragment).bottomSheetFragment
                    : ((VPNMasterFragment) main.vpnFragment).bottomSheetFragment);
        } finally {
            server.stop();
        }
    }

    private static boolean loaded(VPNFragment fragment) {
        return fragment instanceof VPNGateFragment ? ((VPNGateFragment) fragment).isCountriesLoaded
                : ((VPNMasterFragment) fragment).isCountriesLoaded;
    }

    private static void print(String title, Activity activity) {
        System.out.println("\n== " + title + " ==");
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees print
        // nothing.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Opens the region sheet as a user taps the selector, prints its rows, and closes it. */
    private static void printRegions(View selector, DialogFragment sheet) {
        selector.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet's root view must be a ListView, or this cast throws.
        ListView list = (ListView) sheet.getView();
        ListAdapter adapter = list.getAdapter();
        System.out.println("  region sheet:");
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are built straight from the adapter with no recycled view, so every row prints,
            // including ones the list has not laid out.
            View row = adapter.getView(i, null, list);
            System.out.println("    - " + ((TextView) row.findViewById(R.id.regionSpinnerRowText)).getText());
        }
        // Idling after dismiss removes the sheet before the next tab or screen is printed.
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
