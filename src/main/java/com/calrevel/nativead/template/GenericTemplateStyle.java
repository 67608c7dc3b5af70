/*
 * Base for the ad template styles: each subclass supplies default view and text options, a layout
 * id and its TemplateStyle constant, and this class stores them as mutable option objects. A style
 * can be created from a TemplateStyle value, which reflectively calls the matching class's Context
 * constructor. It can also be created from a view's styled attributes, where one integer picks the
 * template and the remaining attributes overwrite its defaults. Callers then read or change the
 * options through the getters, which hand out the stored objects themselves.
 */
package com.calrevel.nativead.template;

import android.content.Context;
import android.content.res.TypedArray;

import app.prisabex.TextOptions;
import app.prisabex.TextStyleValue;
import app.prisabex.ViewOptions;

import com.calrevel.CalreVelLogger;

public abstract class GenericTemplateStyle {

    protected Context context;

    protected ViewOptions adViewOptions;
    protected TextOptions bodyOptions;
    protected TextOptions ctaOptions;
    protected ViewOptions iconOptions;
    protected ViewOptions mediaViewOptions;
    protected TextOptions titleOptions;
    protected int layout;

    protected TemplateStyle style;

    protected GenericTemplateStyle(Context context){
        this.context = context;

        // These abstract calls run during superclass construction, before any subclass field
        // initializer or constructor body, so implementations may use only context, which is
        // assigned just above; style is still null at this point.
        this.adViewOptions = defaultAdViewOptions();
        this.bodyOptions = defaultBodyOptions();
        this.ctaOptions = defaultCtaOptions();
        this.iconOptions = defaultIconOptions();
        this.layout = getLayout();
        this.mediaViewOptions = defaultMediaViewOptions();
        this.titleOptions = defaultTitleOptions();
    }

    // The numbers below are attribute indices into the view's styled attributes
    public static GenericTemplateStyle init(Context context, TypedArray ta){
        try {
            // The template is chosen by enum ordinal, and -1 means the attribute is absent, which
            // yields null rather than a default style; an ordinal outside TemplateStyle.values()
            // throws and is caught below, which also returns null.
            int styleValue = ta.getInt(11, -1);
            if(styleValue == -1) return null;

            GenericTemplateStyle instance = init(context, TemplateStyle.values()[styleValue]);

            // If the reflective init returned null, this call throws and the catch turns it into a
            // null result.
            TextOptions titleOptions = instance.getTitleOptions();
            TextOptions bodyOptions = instance.getBodyOptions();
            TextOptions ctaOptions = instance.getCtaOptions();
            ViewOptions adViewOptions = instance.getAdViewOptions();
            instance.getIconOptions();
            instance.getMediaViewOptions();

            // Each attribute is read with the template's current value as its fallback, so absent
            // attributes leave the defaults untouched; for example, with no title size attribute
            // an Infeed1Style title keeps the size from ad_matrix_sp14.
            adViewOptions.setBackgroundColor(ta
                    .getColor(0,
                            adViewOptions.getBackgroundColor()));

            titleOptions.setTextSize(ta
                    .getDimension(14,
                            titleOptions.getTextSize()));
            titleOptions.setTextColor(ta
                    .getColor(13,
                            titleOptions.getTextColor()));
            titleOptions.setBold(ta
                    .getBoolean(12,
                            titleOptions.isBold()));
            titleOptions.setTextStyle(new TextStyleValue(
                    ta.getInt(15,
                            titleOptions.getTextStyle())).value);

            bodyOptions.setTextSize(ta
                    .getDimension(3,
                            bodyOptions.getTextSize()));
            bodyOptions.setTextColor(ta
                    .getColor(2,
                            bodyOptions.getTextColor()));
            bodyOptions.setBold(ta
                    .getBoolean(1,
                            bodyOptions.isBold()));
            bodyOptions.setTextStyle(new TextStyleValue(
                    ta.getInt(4,
                            bodyOptions.getTextStyle())).value);

            ctaOptions.setTextSize(ta
                    .getDimension(8,
                            ctaOptions.getTextSize()));
            ctaOptions.setTextColor(ta
                    .getColor(10,
                            ctaOptions.getTextColor()));
            ctaOptions.setBold(ta
                    .getBoolean(5,
                            ctaOptions.isBold()));
            ctaOptions.setTextStyle(new TextStyleValue(
                    ta.getInt(9,
                            ctaOptions.getTextStyle())).value);
            // The corner radius is read with getInteger, while the text sizes above go through
            // getDimension.
            ctaOptions.setCornerRadius(ta
                    .getInteger(7,
                            ctaOptions.getCornerRadius()));
            ctaOptions.setBackgroundColor(ta
                    .getColor(6,
                            ctaOptions.getBackgroundColor()));

            return instance;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public static GenericTemplateStyle init(Context context, TemplateStyle style){
        try {
            // The class returned by getClazz() must declare a constructor that takes only a
            // Context; any failure is logged and null is returned.
            GenericTemplateStyle instance = (GenericTemplateStyle) style.getClazz()
                    .getDeclaredConstructor(Context.class).newInstance(context);
            // Set here and nowhere else in this class, so an instance built directly with new
            // leaves style null, while getStyle() still reports the subclass constant.
            instance.style = style;
            return instance;
        }catch (Exception e){
            CalreVelLogger.getInstance(context).log(e);
            return null;
        }
    }

    public abstract ViewOptions defaultAdViewOptions();
    public abstract TextOptions defaultBodyOptions();
    public abstract TextOptions defaultCtaOptions();
    public abstract ViewOptions defaultIconOptions();
    public abstract ViewOptions defaultMediaViewOptions();
    public abstract TextOptions defaultTitleOptions();

    public abstract int getLayout();
    public abstract TemplateStyle getStyle();

    /**
     * Use this method to override/modify the custom style from the xml
     *
     * @return ViewOptions object
     */
    public ViewOptions getAdViewOptions() {
        // Returns the stored object itself, so changes made through it alter this style's option;
        // init(Context, TypedArray) applies XML values this way.
        return adViewOptions;
    }

    /**
     * Use this method to override/modify the custom style from the xml
     *
     * @return TextOptions object
     */
    public TextOptions getBodyOptions() {
        return bodyOptions;
    }

    /**
     * Use this method to override/modify the custom style from the xml
     *
     * @return TextOptions object
     */
    public TextOptions getCtaOptions() {
        return ctaOptions;
    }

    /**
     * Use this method to override/modify the custom style from the xml
     *
     * @return ViewOptions object
     */
    public ViewOptions getIconOptions() {
        return iconOptions;
    }

    /**
     * Use this method to override/modify the custom style from the xml
     *
     * @return ViewOptions object
     */
    public ViewOptions getMediaViewOptions() {
        return mediaViewOptions;
    }

    /**
     * Use this method to override/modify the custom style from the xml
     *
     * @return TextOptions object
     */
    public TextOptions getTitleOptions() {
        return titleOptions;
    }

}
