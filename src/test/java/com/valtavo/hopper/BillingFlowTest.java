/*
 * Drives the subscription flow against an in-process fake of the billing service, bound in place
 * of the store's. With nothing owned, the splash screen must report no subscription and show its
 * premium card, and a subscribe click must request the monthly subscription. Once the fake reports
 * an owned subscription, a main screen must bring the app to the paid state. After that, new
 * screens use the VPN Master fragment, hide the premium and ad views, and the splash screen goes
 * straight to the main screen.
 */
package com.valtavo.hopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingFlowTest {
    /** The test's own billing service: it records purchase requests and reports what the test says is owned. */
    static class FakeBilling extends IInAppBillingService.Stub {
        /**
         * Each entry is "sku/type" from one getBuyIntent call.
         */
        final List<String> buyRequests = new ArrayList<>();
        /**
         * Purchase JSON strings returned for "subs" queries; the test adds one to stand for a
         * completed purchase.
         */
        final ArrayList<String> owned = new ArrayList<>();

        public int isBillingSupported(int v, String p, String t) { return 0; }
        public Bundle getSkuDetails(int v, String p, String t, Bundle b) { return new Bundle(); }
        public Bundle getBuyIntent(int v, String p, String sku, String type, String payload) {
            buyRequests.add(sku + "/" + type);
            Bundle result = new Bundle();
            // The reply carries response code 1 and no intent, so a buy request leaves only its
            // record.
            result.putInt("RESPONSE_CODE", 1);
            return result;
        }
        public Bundle getPurchases(int v, String p, String type, String token) {
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 0);
            // In-app queries always get an empty list, so only subscriptions can be owned.
            ArrayList<String> data = type.equals("subs") ? owned : new ArrayList<>();
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
            return result;
        }
        public int consumePurchase(int v, String p, String t) { return 0; }
        public int stub(int v, String p, String t) { return 0; }
        public Bundle getBuyIntentToReplaceSkus(int v, String p, List<String> o, String n, String t, String d) { return new Bundle(); }
        public Bundle getBuyIntentExtraParams(int v, String p, String s, String t, String d, Bundle b) { return new Bundle(); }
        public Bundle getPurchaseHistory(int v, String p, String t, String c, Bundle b) { return new Bundle(); }
        public int isBillingSupportedExtraParams(int v, String p, String t, Bundle b) { return 0; }
    }

    @Test
    public void unpaidUntilBillingReportsThePurchaseThenEveryScreenFollows() throws Exception {
        TestHost.server().configureApp();
        TestHost.remoteConfig();
        FakeBilling billing = new FakeBilling();
        // Routes the store's billing bind intent to this fake, so the app's billing calls reach
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "billing"), billing);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of looper time gets the splash screen past its delay before its state is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(App.isSubscribed());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.premium_contain).getVisibility());
        splash.findViewById(R.id.subscribe).performClick();
        assertEquals(List.of("hopper_vpn_monthly/subs"), billing.buyRequests);

        billing.owned.add("{\"orderId\":\"GPA.1\",\"packageName\":\"com.valtavo.hopper\",\"productId\":\"hopper_vpn_monthly\","
                + "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token\",\"autoRenewing\":true}");
        // The test waits, with a bound, until isPaidSubscribed holds after a main activity is
        // built with the purchase now listed.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestHost.idleUntil(App::isPaidSubscribed);
        assertTrue(App.isSubscribed());

        // A second main activity is built after the state changed, so it is set up as for a
        // subscriber.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.vpnFragment instanceof VPNMasterFragment);
        assertEquals(View.GONE, main.vpnFragment.getView().findViewById(R.id.premium_contain).getVisibility());
        assertEquals(View.GONE, main.touchFragment.getView().findViewById(R.id.mrec).getVisibility());
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // For a subscriber, a new splash screen must start the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
