package com.calrevel.nativead;

import com.calrevel.options.GenericAdListener;

/**
 * What a native ad tells about its load, clicks and impressions.
 */
public interface MatrixNativeAdListener extends GenericAdListener<GenericNativeAd> {
}
