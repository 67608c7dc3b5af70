/*
 * Wraps one channel's interstitial ad, which is built by reflection from class names that the
 * channel supplies. It passes the ad's callbacks on to an optional listener and logs each event.
 * createAd gives this object to the ad's constructor as its listener, so every callback passes
 * through here first. show calls the ad's own show method by reflection and records that it
 * succeeded. reset clears that record. The constructor is private, so instances come only from
 * Builder.
 */
package com.calrevel.interstitial;

import android.content.Context;

import com.calrevel.CalreVelLogger;
import com.calrevel.MatrixAd;
import com.calrevel.options.GenericOptions;

import java.lang.reflect.Constructor;

import unnamed.AntiLog;

public class MatrixInterstitialAd extends MatrixAd<GenericInterstitialAd, MatrixInterstitialAdListener> implements MatrixInterstitialAdListener {

    private final String logTag = "MatrixInterstitialAd";
    private boolean adShowed = false;

    private MatrixInterstitialAd(Builder builder) {
        super(builder);
    }

    @Override
    public GenericInterstitialAd createAd() {
        try {
            // Both class names come from the current channel. If a class is missing, the exception
            // goes to the catch below and the method returns null.
            Class clazzAd = getContext().getClassLoader().loadClass(channel.getInterstitialClassName());
            Class clazzOptions = getContext().getClassLoader().loadClass(channel.getInterstitialOptionsClassName());
            Constructor constructor = clazzAd.getDeclaredConstructor(Context.class, clazzOptions, MatrixInterstitialAdListener.class);
            GenericOptions opts = null;
            // When no options are registered for this channel, no ad is built and the method
            // returns null before any instance exists.
            if (options.containsKey(channel))
                opts = options.get(channel);
            if (opts == null) return null;
            Object[] params = new Object[]{getContext(), opts, this};
            // Without setAccessible, a non-public constructor could not be invoked through
            // reflection.
            if (!constructor.isAccessible()) constructor.setAccessible(true);
            return (GenericInterstitialAd) constructor.newInstance(params);
        } catch (Exception e) {
            CalreVelLogger.getInstance(getContext()).log(e);
        }
        return null;
    }

    @Override
    public String getEventPrefix(boolean includeChannel) {
        if (!includeChannel) {
            return "it_";
        }
        return channel.getName() + "_it_";
    }

    @Override
    public String getType() {
        return "it";
    }

    public boolean isAdShowed() {
        return adShowed;
    }

    @Override
    public void onAdClicked(GenericInterstitialAd ad) {
        log(CLICK);
        if (listener != null) listener.onAdClicked(ad);
    }

    @Override
    public void onAdDismissed(GenericInterstitialAd ad) {
        log(DISMISS);
        if (listener != null) listener.onAdDismissed(ad);
    }

    @Override
    public void onAdImpression(GenericInterstitialAd ad) {
        log(IMPRESS);
        if (listener != null) listener.onAdImpression(ad);
    }

    @Override
    public void onAdLoaded(GenericInterstitialAd ad) {
        // The loaded flag is set before logging and notifying, so the wrapper already counts as
        // loaded when the listener runs.
        isAdLoaded = true;
        log(SUCCESS);
        if (listener != null) listener.onAdLoaded(ad);
    }

    @Override
    public void reset() {
        super.reset();
        // adShowed returns to false together with the inherited state that super.reset clears.
        adShowed = false;
    }

    public void show() {
        if (ad != null) {
            try {
                // getDeclaredMethod finds only a show method declared on the concrete ad class
                // itself. Any failure leaves adShowed unchanged.
                ad.getClass().getDeclaredMethod("show").invoke(ad);
                adShowed = true;
            } catch (Exception e) {
                AntiLog.KillLog();
            }
        }
    }

    public static class Builder extends MatrixAd.Builder<MatrixInterstitialAd, Builder, MatrixInterstitialAdListener> {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public MatrixInterstitialAd build() {
            return new MatrixInterstitialAd(this);
        }
    }
}
