/*
 * Does the image loading for the native ad view. Each of the three callbacks, for the ad-choices
 * mark, the banner and the icon, passes its URL and target view to Glide. Every request starts
 * from the context given at construction.
 */
package com.valtavo.hopper.nativeads;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calrevel.nativead.MatrixNativeAdViewListener;

/**
 * Loads a native ad's images into the template's image views with Glide.
 */
public class MatrixNativeAdListener implements MatrixNativeAdViewListener {
    /**
     * The context every Glide request in this listener is started from.
     */
    private final Context context;

    public MatrixNativeAdListener(Context context) {
        this.context = context;
    }

    @Override
    public void loadAdChoice(String imageUrl, ImageView imageView) {
        Glide.with(context).load(imageUrl).into(imageView);
    }

    @Override
    public void loadBanner(String imageUrl, ImageView imageView) {
        Glide.with(context).load(imageUrl).into(imageView);
    }

    @Override
    public void loadIcon(String imageUrl, ImageView imageView) {
        Glide.with(context).load(imageUrl).into(imageView);
    }
}
