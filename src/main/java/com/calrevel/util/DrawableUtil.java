/*
 * Builds rounded button backgrounds from one colour and a corner radius, with a darker shade shown
 * while the button is pressed.
 */
package com.calrevel.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Backgrounds for the ad templates' buttons.
 */
public class DrawableUtil {
    /** A rounded background of the colour, darker while pressed. */
    public static Drawable makeSelector(int color, float radius) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Scaling the HSV value by 0.8 darkens the colour while keeping its hue and saturation: a
        // value of 1.0 becomes 0.8.
        hsv[2] *= 0.8f;
        StateListDrawable selector = new StateListDrawable();
        // The pressed entry goes in first because a state list uses the first matching entry, and
        // the empty state set added next matches every state; the original alpha is kept.
        selector.addState(new int[]{android.R.attr.state_pressed}, rounded(Color.HSVToColor(Color.alpha(color), hsv), radius));
        selector.addState(new int[]{}, rounded(color, radius));
        return selector;
    }

    private static GradientDrawable rounded(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
