/*
 * Sets the default options for the first infeed template, each resolved by resource name through
 * the Context that GenericTemplateStyle assigns before it calls these methods from its
 * constructor. The title uses 14sp and the body 12sp, both in the NORMAL style. The media view is
 * visible and clickable, and title, body, call-to-action and icon are all clickable. The
 * call-to-action is a bold 14sp label on the default CTA background with square corners. Any of
 * the text and color values can later be replaced by XML attributes read in init(Context,
 * TypedArray).
 */
package com.calrevel.nativead.template;

import android.content.Context;
import android.graphics.Typeface;

import app.prisabex.ResourceUtils;
import app.prisabex.TextOptions;
import app.prisabex.ViewOptions;

/**
 * Template for infeed style 1: white title and body text on a dark ad background.
 */
public final class Infeed1Style extends GenericTemplateStyle {

    public Infeed1Style(Context context) {
        super(context);
    }

    @Override
    public ViewOptions defaultAdViewOptions() {
        return ViewOptions.create()
                .setBackgroundColor(ResourceUtils.getColorByName(context, "ad_matrix_color_black"))
                ;
    }

    @Override
    public TextOptions defaultBodyOptions() {
        return (TextOptions) TextOptions.create()
                .setTextSize(ResourceUtils.getDimensionByName(context, "ad_matrix_sp12"))
                .setTextStyle(Typeface.NORMAL)
                .setTextColor(ResourceUtils.getColorByName(context, "ad_matrix_color_white"))
                .setBold(false)
                .setClickable(true)
                ;
    }

    @Override
    public TextOptions defaultCtaOptions() {
        // A corner radius of 0 gives the button square corners; the casts are needed because the
        // first setters return a type more general than TextOptions.
        return (TextOptions) ((TextOptions) ((TextOptions) TextOptions.create()
                .setBackgroundColor(ResourceUtils.getColorByName(context, "ad_matrix_color_default_cta_bg")))
                .setCornerRadius(0))
                .setTextSize(ResourceUtils.getDimensionByName(context, "ad_matrix_sp14"))
                .setTextStyle(Typeface.NORMAL)
                .setTextColor(ResourceUtils.getColorByName(context, "ad_matrix_color_white"))
                .setBold(true)
                .setClickable(true)
                ;
    }

    @Override
    public ViewOptions defaultIconOptions() {
        return ViewOptions.create().setClickable(true);
    }

    @Override
    public int getLayout() {
        return ResourceUtils.getLayoutId(context,
                "layout_native_ad_template_infeed_style_1");
    }

    @Override
    public ViewOptions defaultMediaViewOptions() {
        // The media view gets a white background, unlike the black background set for the ad view
        // above.
        return ViewOptions.create()
                .setBackgroundColor(ResourceUtils.getColorByName(context, "ad_matrix_color_white"))
                .setVisible(true)
                .setClickable(true)
                ;
    }

    @Override
    public TextOptions defaultTitleOptions() {
        return (TextOptions) TextOptions.create()
                .setTextSize(ResourceUtils.getDimensionByName(context, "ad_matrix_sp14"))
                .setTextStyle(Typeface.NORMAL)
                .setTextColor(ResourceUtils.getColorByName(context, "ad_matrix_color_white"))
                .setBold(false)
                .setClickable(true)
                ;
    }

    @Override
    public TemplateStyle getStyle() {
        return TemplateStyle.INFEED_1;
    }
}
