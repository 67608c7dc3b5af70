/*
 * Sends install-referrer broadcasts to the app. Missing or empty referrers must not mark the
 * install for reporting. A real referrer, sent up to 200 times, must mark it and be stored in the
 * "tracking_receiver" preferences.
 */
package com.valtavo.hopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReferralReceiverTest {
    private static void broadcast(Application app, String referrer) {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName());
        if (referrer != null) intent.putExtra("referrer", referrer);
        app.sendBroadcast(intent);
        // Idling delivers the broadcast before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sampledInstallsReachTheTrackerAndAreRemembered() {
        Application app = RuntimeEnvironment.getApplication();
        broadcast(app, null);
        broadcast(app, "");
        assertFalse(ReferralReceiver.shouldReportAyet(app));

        String referrer = "utm_source=store&utm_campaign=winter&utm_content=banner";
        // One broadcast may not be enough to mark the install, so it is repeated until it is
        // marked, at most 200 times.
        for (int i = 0; i < 200 && !ReferralReceiver.shouldReportAyet(app); i++) {
            broadcast(app, referrer);
        }
        assertTrue(ReferralReceiver.shouldReportAyet(app));
        assertEquals(referrer, app.getSharedPreferences("tracking_receiver", Context.MODE_PRIVATE).getString("referrer", null));
    }
}
