/*
 * Supplies the default look for the dialog ad template: a white ad background, a 16sp black title,
 * 14sp grey body text, a square-cornered bold white call-to-action on the default CTA background,
 * and a visible media view. Every value is resolved by resource name through the Context.
 * GenericTemplateStyle's constructor calls each default method once and keeps the results, so
 * these methods run before this class's own constructor body and can depend only on the inherited
 * context field.
 */
package com.calrevel.nativead.dialog;

import android.content.Context;
import android.graphics.Typeface;

import app.prisabex.ResourceUtils;
import app.prisabex.TextOptions;
import app.prisabex.ViewOptions;

import com.calrevel.nativead.template.GenericTemplateStyle;
import com.calrevel.nativead.template.TemplateStyle;

public class Dialog1Style extends GenericTemplateStyle {

    public Dialog1Style(Context context) {
        super(context);
    }

    @Override
    public ViewOptions defaultAdViewOptions() {
        return ViewOptions.create()
                .setBackgroundColor(ResourceUtils.getColorByName(context, "ad_matrix_color_white"));
    }

    @Override
    public TextOptions defaultBodyOptions() {
        return TextOptions.create()
                .setTextSize(ResourceUtils.getDimensionByName(context, "ad_matrix_sp14"))
                .setTextStyle(Typeface.NORMAL)
                .setTextColor(ResourceUtils.getColorByName(context, "ad_matrix_color_grey"))
                .setBold(false)
                ;
    }

    @Override
    public TextOptions defaultCtaOptions() {
        // The casts are needed because setCornerRadius and setBackgroundColor return a more
        // general type than TextOptions; a radius of 0 keeps the button corners square.
        return ((TextOptions) ((TextOptions) TextOptions.create()
                .setCornerRadius(0))
                .setBackgroundColor(ResourceUtils.getColorByName(context, "ad_matrix_color_default_cta_bg")))
                .setTextSize(ResourceUtils.getDimensionByName(context, "ad_matrix_sp16"))
                .setTextStyle(Typeface.NORMAL)
                .setTextColor(ResourceUtils.getColorByName(context, "ad_matrix_color_white"))
                .setBold(true)
                ;
    }

    @Override
    public ViewOptions defaultIconOptions() {
        // No setter is applied, so the icon options are whatever ViewOptions.create() gives,
        // unlike the banner and infeed styles, which mark the icon clickable.
        return ViewOptions.create();
    }

    @Override
    public int getLayout() {
        return ResourceUtils.getLayoutId(context, "layout_native_ad_template_dialog_style_1");
    }

    @Override
    public ViewOptions defaultMediaViewOptions() {
        return ViewOptions.create()
                .setVisible(true);
    }

    @Override
    public TextOptions defaultTitleOptions() {
        return TextOptions.create()
                .setTextSize(ResourceUtils.getDimensionByName(context, "ad_matrix_sp16"))
                .setTextStyle(Typeface.NORMAL)
                .setTextColor(ResourceUtils.getColorByName(context, "ad_matrix_color_black"))
                .setBold(false)
                ;
    }

    @Override
    public TemplateStyle getStyle() {
        return TemplateStyle.DIALOG_1;
    }
}
