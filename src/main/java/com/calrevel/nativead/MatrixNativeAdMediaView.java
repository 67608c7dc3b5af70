/*
 * A FrameLayout that inflates a layout looked up by name when it is constructed. It can show a
 * remote image by adding a full-size ImageView and passing it, with the URL, to a caller-supplied
 * Listener that loads the image. reset and destroy remove every child, including the inflated
 * layout.
 */
package com.calrevel.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.prisabex.ResourceUtils;

public final class MatrixNativeAdMediaView extends FrameLayout {

    public MatrixNativeAdMediaView(Context context) {
        super(context);
        inflateLayout();
    }

    public MatrixNativeAdMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public MatrixNativeAdMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {
        // The layout id is resolved by its resource name at runtime.
        int layoutId = ResourceUtils.getLayoutId(getContext(), "layout_native_ad_media");
        inflate(getContext(), layoutId, this);
    }

    public void destroy() {
        reset();
    }

    public void reset() {
        // This removes the inflated layout too, and nothing inflates it again.
        removeAllViews();
    }

    public void setImageUrl(String imageUrl, Listener listener) {
        // With a null listener nothing is added, so no ImageView is left empty.
        if (listener != null) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Each call adds another ImageView, which FrameLayout draws above earlier children.
            // Call reset first to replace the image instead.
            addView(imageView);
            listener.loadBanner(imageUrl, imageView);
        }
    }

    public interface Listener {
        void loadBanner(String imageUrl, ImageView imageView);
    }
}
