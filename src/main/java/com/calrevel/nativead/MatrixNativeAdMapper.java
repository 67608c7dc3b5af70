package com.calrevel.nativead;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Copies a channel's loaded ad into a MatrixNativeAdView. The slots are taken from the view when
 * the mapper is made, before map() resets the view.
 */
public abstract class MatrixNativeAdMapper {
    protected Context context;
    protected MatrixNativeAdView nativeAdView;
    protected Object nativeAd;
    protected ViewGroup layoutAd;
    protected TextView adTitle;
    protected TextView adBody;
    protected TextView adCallToAction;
    protected ViewGroup layoutAdIcon;
    protected MatrixNativeAdMediaView adMediaView;

    public MatrixNativeAdMapper(Context context, MatrixNativeAdView nativeAdView) {
        this.context = context;
        this.nativeAdView = nativeAdView;
        // With a null view every slot stays null, and subclasses must check them in map().
        if (nativeAdView != null) {
            layoutAd = nativeAdView.getLayoutAd();
            adTitle = nativeAdView.getAdTitle();
            adBody = nativeAdView.getAdBody();
            adCallToAction = nativeAdView.getAdCallToAction();
            layoutAdIcon = nativeAdView.getAdIcon();
            adMediaView = nativeAdView.getAdMediaView();
        }
    }

    public void setNativeAd(Object nativeAd) {
        // nativeAd is null until this is called, so map() has nothing to copy before it.
        this.nativeAd = nativeAd;
    }

    public abstract void map();
}
