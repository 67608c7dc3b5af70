/*
 * Launch screen that picks between a splash native ad and a premium upsell, then hands off to
 * MainActivity. onCreate checks connectivity and either calls loadFurther or shows a retry dialog
 * that repeats until the device is online. loadFurther sends subscribers straight on. For everyone
 * else, a preference counter that every skip increments picks the path through shouldSkip: two
 * launches in three load the splash ad (if remote config allows it), and the third loads an
 * optional banner on the premium page. Both paths then play the logo animation, whose end shows
 * the chosen screen or leaves at once if the ad has already failed.
 */
package com.valtavo.hopper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calrevel.Channel;
import com.calrevel.channel.admob.AdMobNativeOptions;
import com.calrevel.nativead.GenericNativeAd;
import com.calrevel.nativead.MatrixNativeAd;
import com.calrevel.nativead.MatrixNativeAdAbsListener;
import com.calrevel.nativead.MatrixNativeAdView;
import com.calrevel.nativead.template.TemplateStyle;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.valtavo.hopper.nativeads.MatrixNativeAdListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.AntiLog;

public class SplashActivity extends InAppBillingActivity {
    /**
     * Set by the splash ad's failure callback and read when the animation ends.
     */
    boolean isAdFailedToLoad = false;
    /**
     * Set once either screen is made visible, so a late ad failure can leave immediately instead
     * of waiting for the animation.
     */
    boolean isViewShown = false;

    SharedPreferences prefs;
    PremiumCardPromoHelper promoHelper;
    ImageView skip2;
    MatrixNativeAd nativeAd;

    private void loadFurther() {
        // Subscribers also pass through skip, so their counter still rises.
        if (App.isSubscribed()) {
            skip();
            return;
        }

        // Passed to the AdMob options of whichever ad is built below.
        List<String> devices = new ArrayList<>();
        devices.add("84BC76E3DB62980628F6CAFC7206C7FC");

        // True when the counter mod 3 is 1 or 2, which selects the splash ad path.
        if (shouldSkip()) {
            String splashAdEnabled = FirebaseRemoteConfig.getInstance().getString("splash_ad_enabled");
            // Only the exact value "yes" shows the ad. Any other value, including an unset key,
            // leaves without the animation.
            if (!splashAdEnabled.equals("yes")) {
                skip();
                return;
            }

            MatrixNativeAdView splashNative = findViewById(R.id.obs_view_ad);
            Drawable drawableSkip = getResources().getDrawable(R.drawable.obs_ic_skip);
            // Draws the skip icon at half its intrinsic size; for example, 48x48 becomes 24x24.
            drawableSkip.setBounds(0, 0, (int) (drawableSkip.getIntrinsicWidth() * 0.5), (int) (drawableSkip.getIntrinsicHeight() * 0.5));
            TextView btnSkip = findViewById(R.id.obs_btn_skip_ad);
            btnSkip.setCompoundDrawables(null, null, drawableSkip, null);
            btnSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skip();
                }
            });

            nativeAd = new MatrixNativeAd.Builder(this)
                    .setAdView(splashNative, new MatrixNativeAdListener(this))
                    .setTemplateStyle(TemplateStyle.SPLASH)
                    .setAdPlacementName("splash_home")
                    .setEnabled(true)
                    .setAdMobOptions(new AdMobNativeOptions.Builder()
                            .setDeviceList(devices)
                            .setAdUnitId(App.NATIVE_SPLASH).setEnabled(true).build())
                    .setListener(new MatrixNativeAdAbsListener() {
                        @Override
                        public void onAdFailedToLoad(GenericNativeAd ad, Channel channel, String network, int errorCode) {
                            // If the failure comes after the splash view is already showing, leave
                            // at once, unless the user has left already; otherwise the animation
                            // end handler checks isAdFailedToLoad.
                            super.onAdFailedToLoad(ad, channel, network, errorCode);
                            isAdFailedToLoad = true;
                            if (isViewShown && !isFinishing())
                                skip();
                        }

                        @Override
                        public void onAdLoaded(GenericNativeAd ad) {
                            super.onAdLoaded(ad);
                        }
                    })
                    .build();
            // Loading runs in parallel with the logo animation started below. Whichever finishes
            // first decides how the failure case is handled.
            nativeAd.load();
        } else { // loading banner
            MatrixNativeAdView bannerView = findViewById(R.id.obs_view_ad_premium);
            String nativeAdOnPremium = FirebaseRemoteConfig.getInstance().getString("native_ad_on_premium");
            // Anything but "yes" removes the banner view from its parent, so it takes no space on
            // the premium page.
            if (!nativeAdOnPremium.equals("yes")) {
                // hiding it
                ViewGroup parent = (ViewGroup) bannerView.getParent();
                parent.removeView(bannerView);
            } else {
                nativeAd = new MatrixNativeAd.Builder(this)
                        .setAdView(bannerView, new MatrixNativeAdListener(this))
                        .setTemplateStyle(TemplateStyle.BANNER_2)
                        .setAdPlacementName("banner_premium")
                        .setEnabled(true)
                        .setAdMobOptions(new AdMobNativeOptions.Builder()
                                .setDeviceList(devices)
                                .setAdUnitId(App.NATIVE_BANNER_PREMIUM).setEnabled(true).build())
                        .setListener(new MatrixNativeAdAbsListener() {
                            @Override
                            public void onAdFailedToLoad(GenericNativeAd ad, Channel channel, String network, int errorCode) {
                                super.onAdFailedToLoad(ad, channel, network, errorCode);
                                String log = "na hui load : " + network;
                                AntiLog.KillLog();
                            }

                            @Override
                            public void onAdLoaded(GenericNativeAd ad) {
                                super.onAdLoaded(ad);
                            }
                        })
                        .build();
                nativeAd.load();
            }
        }

        // Reached on both ad paths, but not for subscribers or when the splash ad is disabled,
        // since those return earlier.
        startSplashAnimation();
    }

    private void showNoInternetDialog() {
        // The dialog cannot be dismissed except through Retry. Each retry while still offline
        // opens a fresh dialog.
        new AlertDialog.Builder(this)
                .setTitle("Internet Connection Not Unavailable")
                .setMessage("Please Connect to Internet using WIFI/Mobile Data and Click Retry Button to Proceed")
                .setCancelable(false)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isOnline(SplashActivity.this)) {
                            loadFurther();
                        } else {
                            showNoInternetDialog();
                        }
                    }
                })
                .show();
    }

    private void showPremiumFragment() {
        isViewShown = true;
        findViewById(R.id.fragment_premium).setVisibility(View.VISIBLE);
        // init must run before showSkipButton, because the helper's skip button is assigned only
        // inside init. Both skip controls lead to the same exit.
        promoHelper = new PremiumCardPromoHelper(this);
        skip2 = findViewById(R.id.btnSkip2);
        skip2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip();
            }
        });
        promoHelper.init();
        promoHelper.showSkipButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip();
            }
        });
    }

    private void showSplashAdFragment() {
        isViewShown = true;
        findViewById(R.id.fragment_splash_ad).setVisibility(View.VISIBLE);
    }

    private void skip() {
        // Incrementing before leaving is what rotates the path on the next launch. For example, a
        // count of 2 becomes 3, and next time 3 % 3 = 0 selects the premium page.
        prefs.edit().putInt("showPremium", prefs.getInt("showPremium", 0) + 1).apply(); // increase count
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    private void startSplashAnimation() {
        Animation logoAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_icon_anim);
        ImageView imageView = findViewById(R.id.obs_iv_icon);
        imageView.startAnimation(logoAnimation);

        logoAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A failure that arrived during the animation leaves now. Otherwise the loading
                // view is hidden and the screen chosen by the same counter is shown; the counter
                // cannot have changed since loadFurther, because only skip writes it and skip
                // finishes the activity.
                if (isAdFailedToLoad) {
                    skip();
                } else {
                    findViewById(R.id.fragment_splash_loading).setVisibility(View.GONE);
                    if (shouldSkip())
                        showSplashAdFragment();
                    else
                        showPremiumFragment();
                }
            }
        });

    }


    @Override
    public String getIABPublicKey() {
        return IAB_PUBLIC_KEY;
    }

    @Override
    public String getSubscriptionSKU() {
        return SUBSCRIPTION_SKU;
    }

    public boolean shouldSkip() {
        // Counts 0, 3, 6… give false (premium page), and 1, 2, 4, 5… give true (splash ad). A
        // missing key counts as 0, so the first launch shows the premium page.
        int showPremiumCount = prefs.getInt("showPremium", 0) % 3;
        if (showPremiumCount == 0) {
            return false;
        }
        return true;
    }

    /**
     * True only when there is an active network that reports itself connected; no active network
     * gives false.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Must be set before loadFurther runs, because shouldSkip and skip both read it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (isOnline(this)) {
            loadFurther();
        } else {
            // Show dialog box explaining internet requirement
            showNoInternetDialog();
        }
    }

}
