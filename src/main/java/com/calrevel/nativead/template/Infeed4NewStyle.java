/*
 * Supplies the fixed defaults for the INFEED_4_NEW native ad template: one new options object per
 * ad part plus the layout they apply to. Colors and text sizes are fetched by resource name
 * through ResourceUtils with the inherited context on every call. Every options method returns the
 * same values as Infeed3NewStyle: a single-line title, a grey body that passes 0 to setMaxLines,
 * and a blue button with a corner radius of 5. Only the enum constant and the layout name differ.
 */
package com.calrevel.nativead.template;

import android.content.Context;

import app.prisabex.ResourceUtils;
import app.prisabex.TextOptions;
import app.prisabex.ViewOptions;

/**
 * Unlike the other infeed style classes here, this class is not final, so a subclass can override
 * any of these defaults.
 */
public class Infeed4NewStyle extends GenericTemplateStyle {
    public Infeed4NewStyle(Context context) {
        super(context);
    }

    @Override
    public TemplateStyle getStyle() {
        return TemplateStyle.INFEED_4_NEW;
    }

    @Override
    public ViewOptions defaultAdViewOptions() {
        return ViewOptions.newInstance()
                .setBackgroundColor(ResourceUtils.getColorByName(context, "ad_matrix_color_white"));
    }

    @Override
    public TextOptions defaultTitleOptions() {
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
        return (TextOptions) TextOptions.newInstance().setTextSize(ResourceUtils.getDimensionByName(this.context, "ad_matrix_sp12"))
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
        // The blue background, corner radius of 5 and single line match Infeed3NewStyle exactly.
        return (TextOptions) ((TextOptions) ((TextOptions) TextOptions.newInstance()
                .setBackgroundColor(ResourceUtils.getColorByName(context, "ad_matrix_cta_blue")))
                .setCornerRadius(5))
                .setTextSize(ResourceUtils.getDimensionByName(this.context, "ad_matrix_sp14"))
                .setMaxLines(1)
                .setTextColor(ResourceUtils.getColorByName(this.context, "ad_matrix_color_white"))
                .setBold(true)
                .setVisible(true);
    }

    @Override
    public int getLayout() {
        // This layout name is the only thing that sets the template apart from Infeed3NewStyle.
        return ResourceUtils.getLayoutId(context, "layout_native_ad_template_infeed_style_4_new");
    }
}
