/*
 * Builds banner ads for the current channel by reflection and acts as their listener. createAd
 * calls the channel's (Context, options, MatrixBannerAdListener) constructor with this object as
 * the listener. Click, load, dismiss and impression events from the created ad therefore come back
 * here, where they are logged, update the click and loaded flags, and are passed on to the app's
 * listener when one is set. An optional MatrixBannerAdView supplied through the Builder receives
 * the ad after each load and is cleared on reset.
 */
package com.calrevel.banner;

import android.content.Context;

import com.calrevel.CalreVelLogger;
import com.calrevel.MatrixAd;
import com.calrevel.options.GenericOptions;

import java.lang.reflect.Constructor;

public class MatrixBannerAd extends MatrixAd<GenericBannerAd, MatrixBannerAdListener> implements MatrixBannerAdListener {

    private final String tag = "MatrixBannerAd";

    public static class Builder extends MatrixAd.Builder<MatrixBannerAd, Builder, MatrixBannerAdListener>{

        /**
         * Stays null unless setAdView is called; the ad then loads without a view.
         */
        public MatrixBannerAdView adView;

        public Builder(Context context) {
            super(context);
        }
        public Builder setAdView(MatrixBannerAdView adView) {
            this.adView = adView;
            return this;
        }

        @Override
        public MatrixBannerAd build() {
            return new MatrixBannerAd(this);
        }
    }

    private MatrixBannerAdView adView;
    private boolean adClicked = false;

    private MatrixBannerAd(Builder builder) {
        super(builder);
        this.adView = builder.adView;
    }

    @Override
    public void onAdClicked(GenericBannerAd ad) {
        log(CLICK);
        // Stays true until reset, so isAdClicked still reports the click after the event has
        // passed.
        adClicked = true;
        if (listener != null) {
            listener.onAdClicked(ad);
        }
    }

    @Override
    public void onAdLoaded(GenericBannerAd ad) {
        // Set before logging and forwarding, so the flag is already true by the time the app's
        // listener runs.
        isAdLoaded = true;
        log(SUCCESS);
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
    }

    @Override
    public void onAdDismissed(GenericBannerAd ad) {
        log(DISMISS);
        if( listener != null ){
            listener.onAdDismissed(ad);
        }
    }

    @Override
    public void onAdImpression(GenericBannerAd ad) {
        log(IMPRESS);
        if( listener != null ){
            listener.onAdImpression(ad);
        }
    }

    @Override
    public GenericBannerAd createAd() {

        try{
            Class adClass = getContext().getClassLoader().loadClass(channel.getBannerClassName());
            Constructor adConstructor = adClass.getDeclaredConstructor(
                    Context.class,
                    getContext().getClassLoader().loadClass(channel.getBannerOptionsClassName()),
                    MatrixBannerAdListener.class
                    );

            if( !options.containsKey(channel) ){
                return null;
            }

            GenericOptions options = this.options.get(channel);
            if( options == null ){
                return null;
            }

            // Passing this as the third argument makes the new ad report its events to the
            // callbacks above.
            Object[] param =
                    new Object[]{
                            getContext(),
                            options,
                            this
                    };

            if( !adConstructor.isAccessible() ){
                adConstructor.setAccessible(true);
            }

            GenericBannerAd ad = (GenericBannerAd) adConstructor.newInstance(param);

            return ad;
        } catch (Exception e) {
            CalreVelLogger.getInstance(getContext()).log(e);
            return null;
        }
    }

    @Override
    public String getEventPrefix(boolean complete) {
        if( !complete ){
            return "bn_";
        }
        return channel.getName() + "_bn_";
    }

    @Override
    public String getType() {
        return "bn";
    }

    public boolean isAdClicked() {
        return adClicked;
    }

    @Override
    public void load() {
        super.load();
        if( adView != null ){
            // Runs after super.load, so the view is given the ad field as it stands once the base
            // load has returned.
            adView.loadAd(ad);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Cleared together with the view so a reused ad starts without a recorded click.
        adClicked = false;
        if( adView != null ){
            adView.reset();
        }
    }
}
