package com.calrevel.nativead.template;

import android.content.Context;

import app.prisabex.ResourceUtils;

/**
 * Style for TemplateStyle.INFEED_4 and DIALOG_2: the options of Infeed4NewStyle in the older
 * infeed 4 layout.
 */
public final class Infeed4Style extends Infeed4NewStyle {
    public Infeed4Style(Context context) {
        super(context);
    }

    @Override
    public TemplateStyle getStyle() {
        // Only the reported style and layout differ from Infeed4NewStyle; all options are
        // inherited.
        return TemplateStyle.INFEED_4;
    }

    @Override
    public int getLayout() {
        return ResourceUtils.getLayoutId(context, "layout_native_ad_template_infeed_style_4");
    }
}
