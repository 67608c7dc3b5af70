/*
 * Supplies the defaults for the SPLASH native ad template. In this template the title, body, icon
 * and media view are all marked not visible, so only the call-to-action button and the ad
 * container show with these defaults. Resources are looked up by name through ResourceUtils with
 * the inherited context, using names without the ad_matrix_ prefix that the infeed templates use.
 * The class and its constructor are package-private, so only code in this package, such as
 * TemplateStyle's class map, can refer to the class directly.
 */
package com.calrevel.nativead.template;

import android.content.Context;

import app.prisabex.ResourceUtils;
import app.prisabex.TextOptions;
import app.prisabex.ViewOptions;

class SplashScreenNativeAdTemplate extends GenericTemplateStyle {

    SplashScreenNativeAdTemplate(Context context) {
        super(context);
    }

    @Override
    public ViewOptions defaultMediaViewOptions() {
        // The media view is hidden but still set to scale to fit, so turning visibility on is
        // enough to get the same scaling as the infeed templates.
        return ViewOptions.newInstance().setVisible(false).setScaleToFit(true);
    }

    @Override
    public ViewOptions defaultAdViewOptions() {
        return ViewOptions.newInstance()
                .setBackgroundColor(ResourceUtils.getColorByName(context, "obs_ad_background"));
    }

    @Override
    public TextOptions defaultTitleOptions() {
        // Size, line count and color are filled in even though the title is hidden, so only the
        // visibility flag has to change to show it.
        return (TextOptions) TextOptions.newInstance()
                .setTextSize(ResourceUtils.getDimensionByName(context, "sp16"))
                .setMaxLines(1)
                .setTextColor(ResourceUtils.getColorByName(context, "obs_ad_title"))
                .setBold(false)
                .setVisible(false);
    }

    @Override
    public ViewOptions defaultIconOptions() {
        return ViewOptions.newInstance().setVisible(false);
    }

    @Override
    public TextOptions defaultBodyOptions() {
        // Like the title, the body is fully configured but not visible.
        return (TextOptions) TextOptions.newInstance()
                .setTextSize(ResourceUtils.getDimensionByName(context, "sp14"))
                .setMaxLines(0)
                .setTextColor(ResourceUtils.getColorByName(context, "obs_ad_desc"))
                .setBold(false)
                .setVisible(false);
    }

    @Override
    public TextOptions defaultCtaOptions() {
        // The button is the only text part left visible. It gets the largest text size name here
        // and a corner radius of 10. Setting the corner radius after the text settings has no
        // effect on the result, since each setter changes a separate property of the same object.
        return (TextOptions) ((TextOptions) ((TextOptions) TextOptions.newInstance()
                .setBackgroundColor(ResourceUtils.getColorByName(context, "obs_ad_cta")))
                .setTextSize(ResourceUtils.getDimensionByName(context, "sp18"))
                .setMaxLines(0)
                .setCornerRadius(10))
                .setTextColor(ResourceUtils.getColorByName(context, "obs_ad_cta_text"))
                .setBold(true)
                .setVisible(true);
    }

    @Override
    public int getLayout() {
        // The layout is resolved by name on each call.
        return ResourceUtils.getLayoutId(context, "obs_native_ad");
    }

    @Override
    public TemplateStyle getStyle() {
        return TemplateStyle.SPLASH;
    }
}
