/*
 * Base of per-channel options, holding one flag for whether the ad shows a media view; the flag
 * starts as true.
 */
package com.calrevel.options;

/**
 * Options of one channel's ad.
 */
public class GenericOptions {
    private boolean hasMediaView = true;

    public boolean isHasMediaView() {
        return hasMediaView;
    }

    public void setHasMediaView(boolean hasMediaView) {
        this.hasMediaView = hasMediaView;
    }
}
