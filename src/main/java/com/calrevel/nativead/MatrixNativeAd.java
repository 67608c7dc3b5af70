/*
 * Wraps one channel's native ad, created by reflection like the interstitial, and can drive a
 * MatrixNativeAdView. The view shows a shimmer placeholder while loading and is then filled by a
 * mapper class chosen per channel. When a view is supplied, the Builder path styles it: a custom
 * style takes precedence, otherwise a style is derived from the chosen theme. load shows the view
 * and starts the shimmer. onAdLoaded stops the shimmer and tries to map the loaded ad into the
 * view before it notifies the listener. Two failure codes hide the view.
 */
package com.calrevel.nativead;

import android.content.Context;
import android.view.View;

import com.calrevel.CalreVelLogger;
import com.calrevel.Channel;
import com.calrevel.MatrixAd;
import com.calrevel.nativead.template.GenericTemplateStyle;
import com.calrevel.nativead.template.TemplateStyle;
import com.calrevel.options.GenericOptions;

import java.lang.reflect.Constructor;

import unnamed.AntiLog;

public final class MatrixNativeAd extends MatrixAd<GenericNativeAd, MatrixNativeAdListener> implements MatrixNativeAdListener {

    private final String logTag = "MatrixNativeAd";
    private MatrixNativeAdViewListener viewListener;
    private MatrixNativeAdView adView;
    private GenericTemplateStyle templateStyle;
    private boolean adClicked = false;

    /**
     * This constructor skips the Builder, so adView and templateStyle stay null and a load only
     * notifies the listener, with no view styling or shimmer.
     */
    public MatrixNativeAd(Context context, GenericNativeAd genericNativeAd, Channel channel) {
        super(context);
        ad = genericNativeAd;
        // Registering this object as the listener sends the wrapped ad's callbacks through the
        // logging overrides below.
        ad.setListener(this);
        this.channel = channel;
    }

    private MatrixNativeAd(Builder builder) {
        super(builder);
        viewListener = builder.adViewListener;
        adView = builder.adView;
        MatrixNativeAdViewOptions templateOptions = builder.templateOptions;
        TemplateStyle theme = builder.templateStyle;
        templateStyle = builder.customStyle;
        adClicked = false;
        // Styling applies only when a view was supplied. Without a view, templateStyle just holds
        // the custom style, which may be null.
        if (adView != null) {
            if (templateStyle == null) templateStyle = GenericTemplateStyle.init(getContext(), theme);
            adView.setTemplateStyle(templateStyle, templateOptions, viewListener);
        }
    }

    @Override
    public GenericNativeAd createAd() {
        try {
            Class clazzAd = getContext().getClassLoader().loadClass(channel.getNativeClassName());
            Class clazzOptions = getContext().getClassLoader().loadClass(channel.getNativeOptionsClassName());
            Constructor constructor = clazzAd.getDeclaredConstructor(Context.class, clazzOptions, MatrixNativeAdListener.class);
            GenericOptions opts = null;
            if (options.containsKey(channel))
                opts = options.get(channel);
            if (opts == null) return null;
            // This writes the template's media-view flag into the channel's options object, the
            // same object stored in options, before that object is passed to the ad.
            if (templateStyle != null) {
                opts.setHasMediaView(templateStyle.getMediaViewOptions().isEnabled());
            }
            Object[] params = new Object[]{getContext(), opts, this};
            if (!constructor.isAccessible()) constructor.setAccessible(true);
            return (GenericNativeAd) constructor.newInstance(params);
        } catch (Exception e) {
            CalreVelLogger.getInstance(getContext()).log(e);
        }
        return null;
    }

    @Override
    public void destroy() {
        // The inherited state is torn down first, then the view listener is dropped and the view
        // destroyed.
        super.destroy();
        viewListener = null;
        if (adView != null) adView.destroy();
    }

    @Override
    public String getEventPrefix(boolean includeChannel) {
        // For a channel named "x" this returns "x_nt_". With includeChannel false it returns
        // "nt_".
        if (!includeChannel) {
            return "nt_";
        }
        return channel.getName() + "_nt_";
    }

    @Override
    public String getType() {
        return "nt";
    }

    public boolean isAdClicked() {
        return adClicked;
    }

    @Override
    public void load() {
        // The view becomes visible and starts shimmering before super.load starts the request, so
        // the placeholder shows during loading.
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
            adView.startShimmer();
        }
        super.load();
    }

    /**
     * If stopping the shimmer throws, mapping is skipped. A null view skips the shimmer step, but
     * the mapper is still built with a null view. The raw ad object comes from the ad's
     * getNativeAd method and reaches the mapper through setNativeAd(Object) before map() runs. Any
     * reflective failure ends in the catch, and the view stays unmapped.
     */
    public void mapView(GenericNativeAd genericAd, MatrixNativeAdView view) {
        if (view != null) {
            try {
                view.stopShimmer();
            } catch (Exception e) {
                CalreVelLogger.getInstance(getContext()).log(e);
                return;
            }
        }

        try {
            Class clazzMapper = getContext().getClassLoader().loadClass(channel.getAdMapperClassName());
            Constructor constructor = clazzMapper.getDeclaredConstructor(Context.class, MatrixNativeAdView.class);
            Object[] params = new Object[]{getContext(), view};
            if (!constructor.isAccessible()) constructor.setAccessible(true);
            // getNativeAd must be declared on the concrete ad class itself, because
            // getDeclaredMethod ignores inherited methods.
            Object nativeAdObject = genericAd.getClass().getDeclaredMethod("getNativeAd").invoke(genericAd);
            MatrixNativeAdMapper mapper = (MatrixNativeAdMapper) constructor.newInstance(params);
            clazzMapper.getMethod("setNativeAd", Object.class).invoke(mapper, nativeAdObject);
            mapper.map();
        } catch (Exception e) {
            AntiLog.KillLog();
        }
    }

    @Override
    public void onAdClicked(GenericNativeAd ad) {
        log(CLICK);
        // adClicked stays true until reset.
        adClicked = true;
        if (listener != null) listener.onAdClicked(ad);
    }

    @Override
    public void onAdFailedToLoad(GenericNativeAd ad, Channel channel, String message, int error) {
        // Only these two codes hide the view; other errors leave its visibility alone. super
        // handles the failure in every case.
        if (error == ERROR_CODE_ALL_FAIL || error == ERROR_CODE_PLACEMENT_DISABLE) {
            if (adView != null)
                adView.setVisibility(View.GONE);
        }
        super.onAdFailedToLoad(ad, channel, message, error);
    }

    @Override
    public void onAdImpression(GenericNativeAd ad) {
        log(IMPRESS);
        if (listener != null) listener.onAdImpression(ad);
    }

    @Override
    public void onAdLoaded(GenericNativeAd ad) {
        isAdLoaded = true;
        log(SUCCESS);
        // Mapping is attempted before the listener runs, so any successful mapping is already on
        // screen when the caller hears onAdLoaded.
        mapView(ad, adView);
        if (listener != null) listener.onAdLoaded(ad);
    }

    @Override
    public void reload() {
        super.reload();
    }

    @Override
    public void reset() {
        // Along with the inherited state, reset clears the click flag and the view's contents.
        super.reset();
        adClicked = false;
        if (adView != null) adView.reset();
    }

    public static class Builder extends MatrixAd.Builder<MatrixNativeAd, Builder, MatrixNativeAdListener> {

        /**
         * These fields are public, and the private MatrixNativeAd constructor reads them directly.
         */
        public MatrixNativeAdView adView;
        public MatrixNativeAdViewListener adViewListener;
        public MatrixNativeAdViewOptions templateOptions;
        public TemplateStyle templateStyle;
        public GenericTemplateStyle customStyle;

        public Builder(Context context) {
            super(context);
        }

        @Override
        public MatrixNativeAd build() {
            return new MatrixNativeAd(this);
        }

        /**
         * The listener is handed to adView.setTemplateStyle during construction, together with the
         * style and options.
         */
        public Builder setAdView(MatrixNativeAdView adView, MatrixNativeAdViewListener adViewListener) {
            this.adView = adView;
            this.adViewListener = adViewListener;
            return this;
        }

        /**
         * When this is set, the theme from setTemplateStyle is ignored.
         */
        public Builder setCustomStyle(GenericTemplateStyle customStyle) {
            this.customStyle = customStyle;
            return this;
        }

        public Builder setTemplateOptions(MatrixNativeAdViewOptions templateOptions) {
            this.templateOptions = templateOptions;
            return this;
        }

        public Builder setTemplateStyle(TemplateStyle templateStyle) {
            this.templateStyle = templateStyle;
            return this;
        }
    }
}
