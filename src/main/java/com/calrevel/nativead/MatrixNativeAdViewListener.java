package com.calrevel.nativead;

import android.widget.ImageView;

/**
 * Loads the images of a native ad into the views the template gives.
 */
public interface MatrixNativeAdViewListener {
    /**
     * The ad-choices badge, banner and icon each arrive as a URL for the caller to load into the
     * given view.
     */
    void loadAdChoice(String imageUrl, ImageView imageView);

    void loadBanner(String imageUrl, ImageView imageView);

    void loadIcon(String imageUrl, ImageView imageView);
}
