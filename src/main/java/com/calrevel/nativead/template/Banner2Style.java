/*
 * Defines the second banner template's defaults, which match Banner1Style except in two places.
 * The call-to-action uses the default CTA background with a corner radius of 8, and the title's
 * text style is Typeface.NORMAL. The ad background is white, the media view is hidden, the title
 * is 12sp black, the body is 10sp grey, and title, body, call-to-action and icon are clickable.
 * Values are resolved by resource name through the Context inherited from GenericTemplateStyle,
 * whose constructor calls these methods once.
 */
package com.calrevel.nativead.template;

import android.content.Context;
import android.graphics.Typeface;

import app.prisabex.ResourceUtils;
import app.prisabex.TextOptions;
import app.prisabex.ViewOptions;

public final class Banner2Style extends GenericTemplateStyle{

    public Banner2Style(Context context) {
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
                .setTextSize(ResourceUtils.getDimensionByName(context, "ad_matrix_sp10"))
                .setTextStyle(Typeface.NORMAL)
                .setTextColor(ResourceUtils.getColorByName(context, "ad_matrix_color_grey"))
                .setBold(false)
                .setClickable(true)
                ;
    }

    @Override
    public TextOptions defaultCtaOptions() {
        return (TextOptions) ((TextOptions) ((TextOptions) TextOptions.create()
                .setBackgroundColor(ResourceUtils.getColorByName(context, "ad_matrix_color_default_cta_bg")))
                .setCornerRadius(8))
                .setTextSize(ResourceUtils.getDimensionByName(context, "ad_matrix_sp12"))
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
                "layout_native_ad_template_banner_style_2");
    }

    @Override
    public ViewOptions defaultMediaViewOptions() {
        // Hidden by default, and an XML-defined style cannot turn it back on, since init(Context,
        // TypedArray) reads no media attribute.
        return ViewOptions.create()
                .setVisible(false)
                ;
    }

    @Override
    public TextOptions defaultTitleOptions() {
        return (TextOptions) TextOptions.create()
                .setTextSize(ResourceUtils.getDimensionByName(context, "ad_matrix_sp12"))
                .setTextStyle(Typeface.NORMAL)
                .setTextColor(ResourceUtils.getColorByName(context, "ad_matrix_color_black"))
                .setBold(false)
                .setClickable(true)
                ;
    }

    @Override
    public TemplateStyle getStyle() {
        // Reported whatever the style field holds; only init(Context, TemplateStyle) sets that
        // field.
        return TemplateStyle.BANNER_2;
    }
}
