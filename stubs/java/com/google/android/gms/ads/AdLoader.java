package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Stand-in for Google Mobile Ads' native ad loader. No ad service runs here: a load takes the next
 * ad that a test handed in through offer(), and fails with no fill when there is none.
 */
public class AdLoader {
    private static final Queue<UnifiedNativeAd> OFFERED = new ArrayDeque<>();

    private final AdListener adListener;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;

    private AdLoader(Builder builder) {
        adListener = builder.adListener;
        nativeListener = builder.nativeListener;
    }

    /** Hands the next load an ad; only tests call this. */
    public static synchronized void offer(UnifiedNativeAd ad) {
        OFFERED.add(ad);
    }

    public void loadAd(AdRequest request) {
        final UnifiedNativeAd ad;
        synchronized (AdLoader.class) {
            ad = OFFERED.poll();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad != null && nativeListener != null) {
                    nativeListener.onUnifiedNativeAdLoaded(ad);
                    // Reports an impression as soon as the ad loads; Google Mobile Ads reports it
                    // only once the ad is shown.
                    if (adListener != null) adListener.onAdImpression();
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class Builder {
        private AdListener adListener;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
