/*
 * Supplies the fixed defaults for the INFEED_2_NEW native ad template. Each override builds a new
 * options object for one part of the ad: the container, title, icon, body, media or call-to-action
 * button. getLayout names the layout those options are applied to. Colors and text sizes are
 * looked up by resource name through ResourceUtils with the inherited context, so every call
 * repeats the lookups and returns a fresh object that a caller can change without affecting later
 * defaults.
 */
package com.calrevel.nativead.template;

import android.content.Context;

import app.prisabex.ResourceUtils;
import app.prisabex.TextOptions;
import app.prisabex.ViewOptions;

public final class Infeed2NewStyle extends GenericTemplateStyle {
    
    public Infeed2NewStyle(Context context) {
        super(context);
    }

    @Override
    public TemplateStyle getStyle() {
        return TemplateStyle.INFEED_2_NEW;
    }

    @Override
    public ViewOptions defaultAdViewOptions() {
        return ViewOptions.newInstance()
                .setBackgroundColor(ResourceUtils.getColorByName(context, "ad_matrix_color_white"));
    }

    @Override
    public TextOptions defaultTitleOptions() {
        // The title is limited to one line here, while Infeed2Style passes 0 to setMaxLines for
        // its title.
        return (TextOptions) TextOptions.newInstance()
                .setTextSize(ResourceUtils.getDimensionByName(context, "ad_matrix_sp14"))
                .setMaxLines(1)
                .setTextColor(ResourceUtils.getColorByName(context, "ad_matrix_color_black"))
                .setBold(false)
                .setVisible(true);
    }

    @Override
    public ViewOptions defaultIconOptions() {
        return ViewOptions.newInstance()
                .setVisible(true);
    }

    @Override
    public TextOptions defaultBodyOptions() {
        // The body differs from the title only in its smaller dimension name and grey color; both
        // use 0 lines versus 1 and are not bold.
        return (TextOptions) TextOptions.newInstance()
                .setTextSize(ResourceUtils.getDimensionByName(this.context, "ad_matrix_sp12"))
                .setMaxLines(0)
                .setTextColor(ResourceUtils.getColorByName(this.context, "ad_matrix_color_grey"))
                .setBold(false)
                .setVisible(true);
    }

    @Override
    public ViewOptions defaultMediaViewOptions() {
        return ViewOptions.newInstance()
                .setScaleToFit(true)
                .setVisible(true)
                .setBackgroundColor(ResourceUtils.getColorByName(context, "ad_matrix_color_white"));
    }

    @Override
    public TextOptions defaultCtaOptions() {
        // The button uses the blue background with a corner radius of 0 and one line.
        // Infeed3NewStyle and Infeed4NewStyle use the same blue with a radius of 5.
        return (TextOptions) ((TextOptions) ((TextOptions) TextOptions.newInstance()
                .setBackgroundColor(ResourceUtils.getColorByName(context, "ad_matrix_cta_blue")))
                .setCornerRadius(0))
                .setTextSize(ResourceUtils.getDimensionByName(this.context, "ad_matrix_sp14"))
                .setMaxLines(1)
                .setTextColor(ResourceUtils.getColorByName(this.context, "ad_matrix_color_white"))
                .setBold(true)
                .setVisible(true);
    }

    @Override
    public int getLayout() {
        // The layout id is resolved from its name on every call, so renaming the layout resource
        // breaks this lookup without any compile error.
        return ResourceUtils.getLayoutId(context, "layout_native_ad_template_infeed_style_2_new");
    }
}
