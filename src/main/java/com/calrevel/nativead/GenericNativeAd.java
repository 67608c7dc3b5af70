/*
 * Binds GenericAd's listener type to MatrixNativeAdListener, so every channel's native ad reports
 * through one interface while its subclass supplies load.
 */
package com.calrevel.nativead;

import android.content.Context;

import com.calrevel.GenericAd;

/**
 * A native ad of one channel.
 */
public abstract class GenericNativeAd extends GenericAd<MatrixNativeAdListener> {
    protected GenericNativeAd(Context context, String adUnitId, boolean enabled, MatrixNativeAdListener listener) {
        super(context, adUnitId, enabled, listener);
    }
}
