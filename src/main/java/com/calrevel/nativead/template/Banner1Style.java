/*
 * Defines the first banner template's defaults: a white ad background, a hidden media view, a 12sp
 * black title, 10sp grey body text, and a 12sp bold white call-to-action on the blue CTA color
 * with a corner radius of 100. Every value is resolved by resource name through the Context.
 * Title, body, call-to-action and icon are marked clickable. GenericTemplateStyle stores each
 * result once during construction, and init(Context, TypedArray) may then overwrite text and color
 * values from XML attributes.
 */
package com.calrevel.nativead.template;

import android.content.Context;
import android.graphics.Typeface;

import app.prisabex.ResourceUtils;
import app.prisabex.TextOptions;
import app.prisabex.ViewOptions;

public final class Banner1Style extends GenericTemplateStyle {

    public Banner1Style(Context context) {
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
        // The casts restore the TextOptions type after setBackgroundColor, setCornerRadius and
        // setClickable, which return a more general type.
        return (TextOptions) ((TextOptions) ((TextOptions) TextOptions.create()
                .setBackgroundColor(ResourceUtils.getColorByName(context, "ad_matrix_cta_blue")))
                .setCornerRadius(100))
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
                "layout_native_ad_template_banner_style_1");
    }

    @Override
    public ViewOptions defaultMediaViewOptions() {
        return ViewOptions.create()
                .setVisible(false)
                ;
    }

    @Override
    public TextOptions defaultTitleOptions() {
        // The title gets Typeface.BOLD as its text style while its bold flag stays false; that
        // text style is the only thing separating it from the title in Banner2Style.
        return (TextOptions) TextOptions.create()
                .setTextSize(ResourceUtils.getDimensionByName(context, "ad_matrix_sp12"))
                .setTextStyle(Typeface.BOLD)
                .setTextColor(ResourceUtils.getColorByName(context, "ad_matrix_color_black"))
                .setBold(false)
                .setClickable(true)
                ;
    }

    @Override
    public TemplateStyle getStyle() {
        return TemplateStyle.BANNER_1;
    }
}
