/*
 * Defines the newer first infeed template's defaults: white ad and media backgrounds, a visible
 * clickable media view, a 14sp black title, 12sp grey body text, and a 14sp white call-to-action
 * on the blue CTA color with a corner radius of 100. Title, body, call-to-action and icon are
 * clickable. Compared with Infeed1Style, it replaces the black ad background with white, uses dark
 * title and body text, and gives the button the rounded blue look instead of the square default
 * one. Values are resolved through the Context that GenericTemplateStyle sets before it calls
 * these methods.
 */
package com.calrevel.nativead.template;

import android.content.Context;
import android.graphics.Typeface;

import app.prisabex.ResourceUtils;
import app.prisabex.TextOptions;
import app.prisabex.ViewOptions;

public final class Infeed1NewStyle extends GenericTemplateStyle {


    public Infeed1NewStyle(Context context) {
        super(context);
    }

    @Override
    public ViewOptions defaultAdViewOptions() {
        return ViewOptions.create()
                .setBackgroundColor(ResourceUtils.getColorByName(context, "ad_matrix_color_white"))
                ;
    }

    @Override
    public TextOptions defaultBodyOptions() {
        return (TextOptions) TextOptions.create()
                .setTextSize(ResourceUtils.getDimensionByName(context, "ad_matrix_sp12"))
                .setTextStyle(Typeface.NORMAL)
                .setTextColor(ResourceUtils.getColorByName(context, "ad_matrix_color_grey"))
                .setBold(false)
                .setClickable(true)
                ;
    }

    @Override
    public TextOptions defaultCtaOptions() {
        // The call-to-action sets both Typeface.BOLD and the bold flag, whereas the title below
        // uses the BOLD text style with the flag left false.
        return (TextOptions) ((TextOptions) ((TextOptions) TextOptions.create()
                .setBackgroundColor(ResourceUtils.getColorByName(context, "ad_matrix_cta_blue")))
                .setCornerRadius(100))
                .setTextSize(ResourceUtils.getDimensionByName(context, "ad_matrix_sp14"))
                .setTextStyle(Typeface.BOLD)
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
                "layout_native_ad_template_infeed_style_1_new");
    }

    @Override
    public ViewOptions defaultMediaViewOptions() {
        // Unlike in the banner templates, the media view starts visible and clickable.
        return ViewOptions.create()
                .setVisible(true)
                .setClickable(true)
                .setBackgroundColor(ResourceUtils.getColorByName(context, "ad_matrix_color_white"))
                ;
    }

    @Override
    public TextOptions defaultTitleOptions() {
        return (TextOptions) TextOptions.create()
                .setTextSize(ResourceUtils.getDimensionByName(context, "ad_matrix_sp14"))
                .setTextStyle(Typeface.BOLD)
                .setTextColor(ResourceUtils.getColorByName(context, "ad_matrix_color_black"))
                .setBold(false)
                .setClickable(true)
                ;
    }

    @Override
    public TemplateStyle getStyle() {
        return TemplateStyle.INFEED_1_NEW;
    }
}
