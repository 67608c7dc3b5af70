/*
 * Carries per-view option overrides, built by Builder and passed to
 * MatrixNativeAdView.setTemplateStyle. Each default*Options method returns the builder's value, or
 * null when that group was never set, and setTemplateStyle skips null groups. With a layout id of
 * 0 and no TemplateStyle, the object serves as a set of overrides rather than as a template to
 * inflate.
 */
package com.calrevel.nativead;

import android.content.Context;

import androidx.annotation.NonNull;

import app.prisabex.TextOptions;
import app.prisabex.ViewOptions;

import com.calrevel.nativead.template.GenericTemplateStyle;
import com.calrevel.nativead.template.TemplateStyle;

public class MatrixNativeAdViewOptions extends GenericTemplateStyle {

    protected MatrixNativeAdViewOptions(Context context) {
        super(context);
    }

    /**
     * super(context) runs first, and the builder's groups are assigned afterwards, so these values
     * are the ones kept in the fields.
     */
    protected MatrixNativeAdViewOptions(Builder builder) {
        this(builder.context);
        titleOptions = builder.titleOptions;
        bodyOptions = builder.bodyOptions;
        ctaOptions = builder.ctaOptions;
        adViewOptions = builder.adViewOptions;
        iconOptions = builder.iconOptions;
        mediaViewOptions = builder.mediaViewOptions;
    }

    @Override
    public ViewOptions defaultAdViewOptions() {
        return adViewOptions;
    }

    @Override
    public TextOptions defaultBodyOptions() {
        return bodyOptions;
    }

    @Override
    public TextOptions defaultCtaOptions() {
        return ctaOptions;
    }

    @Override
    public ViewOptions defaultIconOptions() {
        return iconOptions;
    }

    @Override
    public ViewOptions defaultMediaViewOptions() {
        return mediaViewOptions;
    }

    @Override
    public TextOptions defaultTitleOptions() {
        return titleOptions;
    }

    /**
     * Returns 0 because these options carry no layout of their own.
     */
    @Override
    public int getLayout() {
        return 0;
    }

    @Override
    public TemplateStyle getStyle() {
        return null;
    }

    /**
     * Each setter returns the builder for chaining, and build reads the fields as they are at that
     * moment.
     */
    public static class Builder<B extends Builder, M extends MatrixNativeAdViewOptions> {

        /**
         * A group left null means "no override" for that part of the ad view.
         */
        protected ViewOptions adViewOptions = null;
        protected TextOptions bodyOptions = null;
        protected TextOptions ctaOptions = null;
        protected ViewOptions iconOptions = null;
        protected ViewOptions mediaViewOptions = null;
        protected TextOptions titleOptions = null;

        protected Context context;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public MatrixNativeAdViewOptions build() {
            return new MatrixNativeAdViewOptions(this);
        }

        public Builder<B, M> setAdViewOptions(ViewOptions adViewOptions) {
            this.adViewOptions = adViewOptions;
            return this;
        }

        public Builder<B, M> setBodyOptions(TextOptions bodyOptions) {
            this.bodyOptions = bodyOptions;
            return this;
        }

        public Builder<B, M> setCtaOptions(TextOptions ctaOptions) {
            this.ctaOptions = ctaOptions;
            return this;
        }

        public Builder<B, M> setIconOptions(ViewOptions iconOptions) {
            this.iconOptions = iconOptions;
            return this;
        }

        public Builder<B, M> setMediaViewOptions(ViewOptions mediaViewOptions) {
            this.mediaViewOptions = mediaViewOptions;
            return this;
        }

        public Builder<B, M> setTitleOptions(TextOptions titleOptions) {
            this.titleOptions = titleOptions;
            return this;
        }
    }

}
