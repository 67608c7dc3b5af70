/*
 * Robolectric tests of the native ad view and its loader. Every template style must inflate with a
 * title, call-to-action and layout, and keep the title color apart from the card color. A load
 * where every channel in the priority list fails must record its failures and hide the view, and a
 * disabled placement must fail at once. XML attributes must set the template and the text colors.
 */
package com.calrevel.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.calrevel.Channel;
import com.calrevel.MatrixAd;
import com.calrevel.channel.admob.AdMobNativeOptions;
import com.calrevel.nativead.template.TemplateStyle;
import com.valtavo.hopper.R;
import com.valtavo.hopper.SimpleActivity;
import com.valtavo.hopper.TestHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatrixNativeAdTest {
    private Activity activity;
    private final List<Integer> failures = new ArrayList<>();
    /**
     * Collects the error code of each failed load, in order, for the assertions.
     */
    private final MatrixNativeAdAbsListener recorder = new MatrixNativeAdAbsListener() {
        @Override
        public void onAdFailedToLoad(GenericNativeAd ad, Channel channel, String network, int errorCode) {
            failures.add(errorCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Prepares the test host before any activity is built.
        TestHost.server().configureApp();
        activity = Robolectric.buildActivity(SimpleActivity.class).setup().get();
    }

    @Test
    public void everyTemplateStyleResolvesInflatesAndKeepsItsTitleReadable() {
        for (TemplateStyle style : TemplateStyle.values()) {
            MatrixNativeAdView view = new MatrixNativeAdView(activity).setTemplateStyle(style, null);
            assertNotNull(style.name(), view.getAdTitle());
            assertNotNull(style.name(), view.getAdCallToAction());
            assertNotNull(style.name(), view.getLayoutAd());
            view.stopShimmer();
            // Once the shimmer stops, the title color must differ from the card's background
            // color, or the title would not be readable.
            assertNotEquals(style.name(), view.getCardBackgroundColor().getDefaultColor(), view.getAdTitle().getCurrentTextColor());
        }
    }

    private MatrixNativeAd.Builder builder(MatrixNativeAdView view, boolean enabled) {
        // Shared setup: one enabled AdMob unit, the INFEED_3_NEW template and the recording
        // listener. The flag turns the placement on or off.
        return new MatrixNativeAd.Builder(activity)
                .setAdView(view, null)
                .setTemplateStyle(TemplateStyle.INFEED_3_NEW)
                .setAdPlacementName("test")
                .setEnabled(enabled)
                .setAdMobOptions(new AdMobNativeOptions.Builder().setAdUnitId("unit").setEnabled(true).build())
                .setListener(recorder);
    }

    @Test
    public void allChannelsFailingHidesTheViewAfterTryingEachInPriority() {
        MatrixNativeAdView view = new MatrixNativeAdView(activity);
        // Three channel names are given in priority order, and the expected record is two
        // callbacks: code 3, then the all-fail code.
        builder(view, true).setAdPriority("fan, nope, gad").build().load();
        // Before the main looper runs, the view is still visible and the title shows the shimmer
        // placeholder color.
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(activity.getColor(R.color.ad_matrix_color_shimmer), ((ColorDrawable) view.getAdTitle().getBackground()).getColor());
        // Running the queued main-thread work lets the channel attempts finish and report.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(3, MatrixAd.ERROR_CODE_ALL_FAIL), failures);
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void disabledPlacementFailsAtOnce() {
        MatrixNativeAdView view = new MatrixNativeAdView(activity);
        builder(view, false).build().load();
        // No looper idle is needed: the failure is already recorded when load returns.
        assertEquals(List.of(MatrixAd.ERROR_CODE_PLACEMENT_DISABLE), failures);
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void viewStyledFromXmlAttributes() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.matrix_template_style, "banner_2")
                .addAttribute(R.attr.matrix_title_color, "#FFFF0000")
                .addAttribute(R.attr.matrix_cta_text_color, "#FF00FF00")
                .build();
        MatrixNativeAdView view = new MatrixNativeAdView(activity, attrs);
        // After reload, the attribute colors must be on the title and call-to-action, and the
        // banner_2 style must have no media view.
        view.reload();
        assertEquals(0xFFFF0000, view.getAdTitle().getCurrentTextColor());
        assertEquals(0xFF00FF00, view.getAdCallToAction().getCurrentTextColor());
        assertTrue(view.getAdMediaView() == null);
    }
}
