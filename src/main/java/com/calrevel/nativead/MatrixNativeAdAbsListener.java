package com.calrevel.nativead;

import com.calrevel.Channel;

/**
 * A native ad listener that does nothing; callers override what they need.
 */
public abstract class MatrixNativeAdAbsListener implements MatrixNativeAdListener {
    /**
     * Every method is empty, so an unneeded callback can be left without an override.
     */
    @Override
    public void onAdLoaded(GenericNativeAd ad) {
    }

    @Override
    public void onAdFailedToLoad(GenericNativeAd ad, Channel channel, String network, int errorCode) {
    }

    @Override
    public void onAdClicked(GenericNativeAd ad) {
    }

    @Override
    public void onAdImpression(GenericNativeAd ad) {
    }
}
