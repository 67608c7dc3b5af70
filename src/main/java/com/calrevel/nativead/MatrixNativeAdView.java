/*
 * Shows a native ad inside a material card, built from a template layout. setTemplateStyle merges
 * optional overrides into a GenericTemplateStyle and then calls inflateView. inflateView inflates
 * the style's layout into this card, finds the title, body, call-to-action, icon, ad-choice, root
 * and media children by resource name, styles them, and stores them through the setter overloads.
 * The String and View setters then fill those stored children, and image URLs go to the
 * MatrixNativeAdViewListener. startShimmer and stopShimmer switch between placeholder colours and
 * the final styling, while reset and destroy clear the children. A style must be set, from XML
 * attributes or setTemplateStyle, and inflateView must run before the content setters, because
 * several of them dereference the stored children without a null check.
 */
package com.calrevel.nativead;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.prisabex.ResourceUtils;
import app.prisabex.TextOptions;
import app.prisabex.ViewOptions;

import com.calrevel.CalreVelLogger;
import com.calrevel.nativead.template.GenericTemplateStyle;
import com.calrevel.nativead.template.TemplateStyle;
import com.calrevel.util.DrawableUtil;
import com.google.android.material.card.MaterialCardView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;

public final class MatrixNativeAdView extends MaterialCardView {

    /**
     * Target for icon, banner and ad-choice image loads. inflateView installs a listener with
     * empty methods when none is set, so the URL setters always have something to call until
     * destroy clears it.
     */
    private MatrixNativeAdViewListener adViewListener;

    /**
     * Children found in the inflated template, or supplied through the setters. Each stays null
     * until inflateView or a setter assigns it, and body and icon may remain null when the layout
     * has no view with that id.
     */
    private TextView adTitle;
    private TextView adBody;
    private TextView adCallToAction;
    private ViewGroup adIcon;
    private ViewGroup layoutAd;
    private ViewGroup layoutAdChoice;
    private View adTitleClickView;
    private View adBodyClickView;
    private View adIconClickView;
    private View adCallToActionClickView;
    private MatrixNativeAdMediaView adMediaView;

    /**
     * Clickability flags fed by the setter overloads. Title, body, icon, call-to-action and media
     * start as true, while the ad-choice flag stays false until setLayoutAdChoice assigns it.
     */
    private boolean adChoiceClickable;
    private boolean adTitleClickable = true;
    private boolean adBodyClickable = true;
    private boolean adIconClickable = true;
    private boolean adCallToActionClickable = true;
    private boolean mediaViewEnabled = true;
    private boolean adMediaViewClickable = true;

    private ArrayList<View> clickableViews = new ArrayList<>();

    /**
     * Supplies the layout id and every option group read during inflation and shimmer. inflateView
     * dereferences it directly, so it must be non-null before then.
     */
    private GenericTemplateStyle templateStyle;

    public MatrixNativeAdView(Context context) {
        this(context, null, 0);
    }

    public MatrixNativeAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds a style only when XML attributes are given, and does not inflate anything. The card
     * therefore stays empty until inflateView, reload or setTemplateStyle runs.
     */
    public MatrixNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray typedArray = ResourceUtils.getStyledAttributes(context, "MatrixNativeAdView", attrs, defStyleAttr);
            if (typedArray != null) {
                if (templateStyle == null) {
                    templateStyle = GenericTemplateStyle.init(context, typedArray);
                }
                // The attribute array is recycled only after GenericTemplateStyle.init has read
                // from it, as a TypedArray must not be used once recycled.
                typedArray.recycle();
            }
        }
    }

    /**
     * Releases the media view and drops every child and the listener. After this,
     * setAdIcon(String) and setAdMediaView(String) do nothing, and loadBanner throws until a
     * listener is set again.
     */
    public void destroy() {
        if (adMediaView != null) {
            adMediaView.destroy();
        }
        removeAllViews();
        adViewListener = null;
    }

    public TextView getAdBody() {
        return adBody;
    }

    public TextView getAdCallToAction() {
        return adCallToAction;
    }

    public ViewGroup getAdIcon() {
        return adIcon;
    }

    public MatrixNativeAdMediaView getAdMediaView() {
        return adMediaView;
    }

    public TextView getAdTitle() {
        return adTitle;
    }

    public ViewGroup getLayoutAd() {
        return layoutAd;
    }

    public ViewGroup getLayoutAdChoice() {
        return layoutAdChoice;
    }

    /**
     * Because inflate is given this card as the root, the inflated children are attached to the
     * card and the returned view is the card itself, so each lookup below searches the card's
     * whole tree. Every call inflates and attaches another copy of the layout.
     */
    public void inflateView() {
        View view = inflate(getContext(), templateStyle.getLayout(), this);

        // Ids are resolved by name at runtime through ResourceUtils, not through compiled R
        // constants.
        ViewGroup adIcon = view.findViewById(ResourceUtils.getId(getContext(), "native_ad_ad_icon_layout"));
        ViewGroup layoutAdChoice = view.findViewById(ResourceUtils.getId(getContext(), "native_ad_ad_choice_layout"));

        ViewGroup layoutAd = view.findViewById(ResourceUtils.getId(getContext(), "native_ad_root_layout"));

        TextView adTitle = view.findViewById(ResourceUtils.getId(getContext(), "native_ad_title_view"));
        TextView adBody = view.findViewById(ResourceUtils.getId(getContext(), "native_ad_body_view"));
        MatrixNativeAdMediaView adMediaView = view.findViewById(ResourceUtils.getId(getContext(), "native_ad_media_view"));
        TextView adCallToAction = view.findViewById(ResourceUtils.getId(getContext(), "native_ad_cta_btn"));

        TextOptions titleOptions = templateStyle.getTitleOptions();

        // A colour resource takes priority over a raw colour, and a size resource over a raw size.
        // Sizes are applied in pixels, so a raw size of 14 gives 14 px rather than 14 sp, and a
        // dimension resource, already resolved to pixels, is not scaled a second time.
        adTitle.setTextColor(titleOptions.hasTextColorResource() ? ResourceUtils.getColor(getContext(), titleOptions.getTextColorResource()) : titleOptions.getTextColor());
        adTitle.setAllCaps(titleOptions.isAllCaps());
        adTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleOptions.hasTextSizeResource() ? ResourceUtils.getDimension(getContext(), titleOptions.getTextSizeResource()) : titleOptions.getTextSize());
        // A null typeface keeps the current font and applies only the style constant, such as bold
        // or italic.
        adTitle.setTypeface(null, titleOptions.getTextStyle());
        // Title and call-to-action are used without null checks, so the layout must contain both
        // ids.
        setAdTitle(adTitle, titleOptions.isClickable());


        // The body is optional, and its styling and clickability are skipped when the layout has
        // no body view.
        if (adBody != null) {
            TextOptions bodyOptions = templateStyle.getBodyOptions();
            adBody.setTextColor(bodyOptions.hasTextColorResource() ? ResourceUtils.getColor(getContext(), bodyOptions.getTextColorResource()) : bodyOptions.getTextColor());
            adBody.setAllCaps(bodyOptions.isAllCaps());
            adBody.setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyOptions.hasTextSizeResource() ? ResourceUtils.getDimension(getContext(), bodyOptions.getTextSizeResource()) : bodyOptions.getTextSize());
            adBody.setTypeface(null, bodyOptions.getTextStyle());
            setAdBody(adBody, bodyOptions.isClickable());
        }

        TextOptions ctaOptions = templateStyle.getCtaOptions();
        adCallToAction.setTextColor(ctaOptions.hasTextColorResource() ? ResourceUtils.getColor(getContext(), ctaOptions.getTextColorResource()) : ctaOptions.getTextColor());
        adCallToAction.setAllCaps(ctaOptions.isAllCaps());
        adCallToAction.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctaOptions.hasTextSizeResource() ? ResourceUtils.getDimension(getContext(), ctaOptions.getTextSizeResource()) : ctaOptions.getTextSize());
        adCallToAction.setTypeface(null, ctaOptions.getTextStyle());
        // This overload marks the call-to-action as clickable, since ctaOptions are not consulted
        // for clickability.
        setAdCallToAction(adCallToAction);

        ViewOptions iconOptions = templateStyle.getIconOptions();
        // The icon container is optional, and its clickability comes from the icon options.
        if (adIcon != null) {
            setLayoutAdIcon(adIcon, iconOptions.isClickable());
        }

        setLayoutAd(layoutAd);

        // Removes anything placed in the ad-choice container by the layout, so that setAdChoice
        // fills an empty slot. The container is always marked clickable.
        layoutAdChoice.removeAllViews();
        setLayoutAdChoice(layoutAdChoice, true);

        // The media view is always marked enabled, and its clickability comes from the media-view
        // options. If the layout lacks it, null is stored.
        setMediaView(adMediaView, true, templateStyle.getMediaViewOptions().isClickable());

        // A listener with empty methods keeps setAdIcon(String) and setAdMediaView(String) working
        // when none was supplied. They then add the image views but load nothing.
        if (adViewListener == null) {
            adViewListener = new MatrixNativeAdViewListener() {
                @Override
                public void loadAdChoice(String imageUrl, ImageView imageView) {
                }

                @Override
                public void loadBanner(String imageUrl, ImageView imageView) {
                }

                @Override
                public void loadIcon(String imageUrl, ImageView imageView) {
                }
            };
        }

        setAdViewListener(adViewListener);
    }

    public boolean isAdBodyClickable() {
        return adBodyClickable;
    }

    public boolean isAdCallToActionClickable() {
        return adCallToActionClickable;
    }

    public boolean isAdIconClickable() {
        return adIconClickable;
    }

    public boolean isAdMediaViewClickable() {
        return adMediaViewClickable;
    }

    public boolean isAdTitleClickable() {
        return adTitleClickable;
    }

    /**
     * Used as the callback that setAdMediaView(String) hands to the media view. The listener is
     * read when the media view calls back, not when the URL was set.
     */
    public void loadBanner(@NonNull String imageUrl, @NonNull ImageView imageView) {
        adViewListener.loadBanner(imageUrl, imageView);
    }

    /**
     * Re-inflates with the current style and listener without first removing the existing
     * children.
     */
    public void reload() {
        inflateView();
    }

    /**
     * Detaches the root layout from its parent and then drops all children of the card. The stored
     * fields still point at the detached views, so their contents are cleared as well. Before
     * inflation, layoutAd is null and the resulting exception is swallowed here.
     */
    public void reset() {
        try {
            if (layoutAd.getParent() != null) {
                ((ViewGroup) layoutAd.getParent()).removeView(layoutAd);
            }
        } catch (Exception e) {
            // ignore
        }

        removeAllViews();

        if (adIcon != null) {
            adIcon.removeAllViews();
        }
        if (adMediaView != null) {
            adMediaView.reset();
        }
        if (adCallToAction != null) {
            adCallToAction.setVisibility(VISIBLE);
        }

        if (layoutAdChoice != null) {
            layoutAdChoice.removeAllViews();
            // INVISIBLE rather than GONE keeps the ad-choice slot's space in the layout;
            // setAdChoice makes it visible again.
            layoutAdChoice.setVisibility(INVISIBLE);
        }
    }

    /**
     * Does nothing when the layout has no body view.
     */
    public MatrixNativeAdView setAdBody(String adBody) {
        if (this.adBody != null) {
            this.adBody.setText(adBody);
        }

        return this;
    }

    /**
     * Marks the body as clickable by default. The View overload below records a separate click
     * view and leaves the flag unchanged, while the boolean overload sets the flag.
     */
    public void setAdBody(@NonNull TextView adBody) {
        setAdBody(adBody, true);
    }

    public void setAdBody(@NonNull TextView adBody, View adClickableView) {
        this.adBody = adBody;
        this.adBodyClickView = adClickableView;
    }

    public void setAdBody(@NonNull TextView adBody, boolean adClickable) {
        this.adBody = adBody;
        this.adBodyClickable = adClickable;
    }

    /**
     * No null check is made, so this throws if called before inflation.
     */
    public MatrixNativeAdView setAdCallToAction(String callToAction) {
        adCallToAction.setText(callToAction);
        return this;
    }

    public void setAdCallToAction(@NonNull TextView adCallToAction) {
        setAdCallToAction(adCallToAction, true);
    }

    public void setAdCallToAction(@NonNull TextView adCallToAction, View adClickableView) {
        this.adCallToAction = adCallToAction;
        this.adCallToActionClickView = adClickableView;
    }

    public void setAdCallToAction(@NonNull TextView adCallToAction, boolean adClickable) {
        this.adCallToAction = adCallToAction;
        this.adCallToActionClickable = adClickable;
    }

    /**
     * Replaces any earlier ad-choice view and undoes the INVISIBLE state set by reset. It throws
     * if called before inflation.
     */
    public MatrixNativeAdView setAdChoice(@NonNull  View adChoice) {
        layoutAdChoice.removeAllViews();
        layoutAdChoice.setVisibility(VISIBLE);
        layoutAdChoice.addView(adChoice);

        return this;
    }

    /**
     * Appends without clearing, so two calls leave two children in the icon container until reset
     * removes them.
     */
    public MatrixNativeAdView setAdIcon(@NonNull View adIcon) {
        if (this.adIcon != null) {
            this.adIcon.addView(adIcon);
        }

        return this;
    }

    /**
     * Adds an ImageView that fills the icon container and then asks the listener to load the URL
     * into it. Nothing happens without a container or a listener, for example after destroy.
     */
    public MatrixNativeAdView setAdIcon(@NonNull String imageUrl) {
        if (adIcon != null && adViewListener != null) {
            ImageView imageIcon = new ImageView(getContext());
            imageIcon.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adIcon.addView(imageIcon);

            adViewListener.loadIcon(imageUrl, imageIcon);
        }

        return this;
    }

    /**
     * Appends the view to the media view without removing earlier children.
     */
    public MatrixNativeAdView setAdMediaView(View adMediaView) {
        if (this.adMediaView != null) {
            this.adMediaView.addView(adMediaView);
        }

        return this;
    }

    /**
     * Hands the URL to the media view together with a banner-loading callback that goes through
     * this view's listener.
     */
    public MatrixNativeAdView setAdMediaView(@NonNull String imageUrl) {
        if (adMediaView != null && adViewListener != null) {
            adMediaView.setImageUrl(imageUrl, this::loadBanner);
        }


        return this;
    }

    /**
     * No null check is made, so this throws if called before inflation.
     */
    public MatrixNativeAdView setAdTitle(String adTitle) {
        this.adTitle.setText(adTitle);
        return this;
    }

    public void setAdTitle(@NonNull TextView adTitle) {
        setAdTitle(adTitle, true);
    }

    public void setAdTitle(@NonNull TextView adTitle, View adClickableView) {
        this.adTitle = adTitle;
        this.adTitleClickView = adClickableView;
    }

    public void setAdTitle(@NonNull TextView adTitle, boolean adClickable) {
        this.adTitle = adTitle;
        this.adTitleClickable = adClickable;
    }

    /**
     * The new listener applies only to image loads requested after this call.
     */
    public MatrixNativeAdView setAdViewListener(@NonNull MatrixNativeAdViewListener adViewListener) {
        this.adViewListener = adViewListener;
        return this;
    }

    /**
     * The root layout is what reset detaches and what the shimmer methods animate and re-lay-out.
     */
    public MatrixNativeAdView setLayoutAd(@NonNull ViewGroup layout) {
        this.layoutAd = layout;
        return this;
    }

    public void setLayoutAdChoice(@NonNull ViewGroup layoutAdChoice) {
        setLayoutAdChoice(layoutAdChoice, true);
    }

    public void setLayoutAdChoice(@NonNull ViewGroup layoutAdChoice, boolean adClickable) {
        this.layoutAdChoice = layoutAdChoice;
        this.adChoiceClickable = adClickable;
    }


    public void setLayoutAdIcon(@NonNull ViewGroup layoutAdIcon) {
        setLayoutAdIcon(layoutAdIcon, true);
    }

    public void setLayoutAdIcon(@NonNull ViewGroup layoutAdIcon, View adClickableView) {
        this.adIcon = layoutAdIcon;
        this.adIconClickView = adClickableView;
    }

    public void setLayoutAdIcon(@NonNull ViewGroup layoutAdIcon, boolean adClickable) {
        this.adIcon = layoutAdIcon;
        this.adIconClickable = adClickable;
    }

    public void setMediaView(@NonNull MatrixNativeAdMediaView mediaView) {
        setMediaView(mediaView, true, true);
    }

    /**
     * Stores the media view and both flags. inflateView always passes enabled as true.
     */
    public void setMediaView(@NonNull MatrixNativeAdMediaView mediaView, boolean enabled, boolean adClickable) {
        this.adMediaView = mediaView;
        this.mediaViewEnabled = enabled;
        this.adMediaViewClickable = adClickable;
    }

    /**
     * Passing null options applies the style exactly as given.
     */
    public MatrixNativeAdView setTemplateStyle(GenericTemplateStyle style, MatrixNativeAdViewListener listener) {
        return setTemplateStyle(style, null, listener);
    }

    /**
     * The style must be non-null, because inflateView reads its layout. The listener may be null,
     * in which case inflateView installs one with empty methods. Overrides are written into the
     * option objects that the style returns before inflation, so inflateView sees the merged
     * values.
     */
    public MatrixNativeAdView setTemplateStyle(GenericTemplateStyle style, MatrixNativeAdViewOptions options, MatrixNativeAdViewListener listener) {
        this.templateStyle = style;
        this.adViewListener = listener;

        if (this.templateStyle != null && options != null) {
            ViewOptions adViewOptions = options.getAdViewOptions();
            if (adViewOptions != null) {
                ViewOptions viewOptions = this.templateStyle.getAdViewOptions();

                // Only values the override reports as set are copied. For example, an override
                // carrying just a stroke width of 2 changes the width and leaves the colour,
                // radius and background from the template.
                if (adViewOptions.hasBackgroundColorResource()) viewOptions.setBackgroundColorResource(adViewOptions.getBackgroundColorResource());
                if (adViewOptions.hasBackgroundColor()) viewOptions.setBackgroundColor(adViewOptions.getBackgroundColor());
                if (adViewOptions.hasStrokeColorResource()) viewOptions.setStrokeColorResource(adViewOptions.getStrokeColorResource());
                if (adViewOptions.hasStrokeColor()) viewOptions.setStrokeColor(adViewOptions.getStrokeColor());
                if (adViewOptions.hasStrokeWidth()) viewOptions.setStrokeWidth(adViewOptions.getStrokeWidth());
                if (adViewOptions.hasRadius()) viewOptions.setRadius(adViewOptions.getRadius());
            }

            ViewOptions iconOptions = options.getIconOptions();
            if (iconOptions != null) {
                ViewOptions viewOptions = this.templateStyle.getIconOptions();
                // Only clickability is merged for the icon.
                if (iconOptions.hasClickable()) viewOptions.setClickable(iconOptions.isClickable());
            }

            TextOptions titleOptions = options.getTitleOptions();
            if (titleOptions != null) {
                TextOptions viewOptions = this.templateStyle.getTitleOptions();
                if (titleOptions.hasTextSizeResource()) viewOptions.setTextSizeResource(titleOptions.getTextSizeResource());
                if (titleOptions.hasTextSize()) viewOptions.setTextSize(titleOptions.getTextSize());
                if (titleOptions.hasTextColorResource()) viewOptions.setTextColorResource(titleOptions.getTextColorResource());
                if (titleOptions.hasTextColor()) viewOptions.setTextColor(titleOptions.getTextColor());
                // allCaps is always written, but getAllCapsOr falls back to the current value, so
                // an unset override keeps the template's setting.
                viewOptions.setAllCaps(titleOptions.getAllCapsOr(viewOptions.isAllCaps()));
                if (titleOptions.hasTextStyle()) viewOptions.setTextStyle(titleOptions.getTextStyle());
                if (titleOptions.hasClickable()) viewOptions.setClickable(titleOptions.isClickable());
            }

            TextOptions bodyOptions = options.getBodyOptions();
            if (bodyOptions != null) {
                TextOptions viewOptions = this.templateStyle.getBodyOptions();
                if (bodyOptions.hasTextSizeResource()) viewOptions.setTextSizeResource(bodyOptions.getTextSizeResource());
                if (bodyOptions.hasTextSize()) viewOptions.setTextSize(bodyOptions.getTextSize());
                if (bodyOptions.hasTextColorResource()) viewOptions.setTextColorResource(bodyOptions.getTextColorResource());
                if (bodyOptions.hasTextColor()) viewOptions.setTextColor(bodyOptions.getTextColor());
                viewOptions.setAllCaps(bodyOptions.getAllCapsOr(viewOptions.isAllCaps()));
                if (bodyOptions.hasTextStyle()) viewOptions.setTextStyle(bodyOptions.getTextStyle());
                if (bodyOptions.hasClickable()) viewOptions.setClickable(bodyOptions.isClickable());
            }

            TextOptions ctaOptions = options.getCtaOptions();
            if (ctaOptions != null) {
                TextOptions viewOptions = this.templateStyle.getCtaOptions();
                // For the call-to-action, background and radius are merged as well as text
                // settings, but clickability is not.
                if (ctaOptions.hasBackgroundColorResource()) viewOptions.setBackgroundColorResource(ctaOptions.getBackgroundColorResource());
                if (ctaOptions.hasBackgroundColor()) viewOptions.setBackgroundColor(ctaOptions.getBackgroundColor());
                if (ctaOptions.hasTextSizeResource()) viewOptions.setTextSizeResource(ctaOptions.getTextSizeResource());
                if (ctaOptions.hasTextSize()) viewOptions.setTextSize(ctaOptions.getTextSize());
                if (ctaOptions.hasTextColorResource()) viewOptions.setTextColorResource(ctaOptions.getTextColorResource());
                if (ctaOptions.hasTextColor()) viewOptions.setTextColor(ctaOptions.getTextColor());
                if (ctaOptions.hasBackgroundColor()) viewOptions.setBackgroundColor(ctaOptions.getBackgroundColor());
                if (ctaOptions.hasRadius()) viewOptions.setRadius(ctaOptions.getRadius());
                viewOptions.setAllCaps(ctaOptions.getAllCapsOr(viewOptions.isAllCaps()));
                if (ctaOptions.hasTextStyle()) viewOptions.setTextStyle(ctaOptions.getTextStyle());
            }

            // For the media view, only the background colour and clickability are merged.
            ViewOptions mediaViewOptions = options.getMediaViewOptions();
            if (mediaViewOptions != null) {
                ViewOptions viewOptions = this.templateStyle.getMediaViewOptions();

                if (mediaViewOptions.hasBackgroundColorResource()) viewOptions.setBackgroundColorResource(mediaViewOptions.getBackgroundColorResource());
                if (mediaViewOptions.hasBackgroundColor()) viewOptions.setBackgroundColor(mediaViewOptions.getBackgroundColor());
                if (mediaViewOptions.hasClickable()) viewOptions.setClickable(mediaViewOptions.isClickable());
            }
        }

        // Inflates again on every call, adding to any children already present.
        inflateView();

        return this;
    }

    public MatrixNativeAdView setTemplateStyle(TemplateStyle style, MatrixNativeAdViewListener listener) {
        return setTemplateStyle(style, null, listener);
    }

    /**
     * Converts the TemplateStyle into a GenericTemplateStyle through GenericTemplateStyle.init and
     * then follows the same merge-and-inflate path.
     */
    public MatrixNativeAdView setTemplateStyle(TemplateStyle style, MatrixNativeAdViewOptions options, MatrixNativeAdViewListener listener) {
        GenericTemplateStyle templateStyle = GenericTemplateStyle.init(getContext(), style);

        return setTemplateStyle(templateStyle, options, listener);
    }

    /**
     * Paints the shimmer colour over the title, body, icon and call-to-action, starts the
     * animation when the root is a ShimmerLayout, and applies the card's radius and stroke from
     * the style. Any exception, such as one raised before inflation, is logged rather than thrown.
     */
    public void startShimmer() {
        try {
            int color = ResourceUtils.getColorByName(getContext(), "ad_matrix_color_shimmer");

            adTitle.setBackgroundColor(color);
            if (adBody != null) {
                adBody.setBackgroundColor(color);
            }

            if (adIcon != null) {
                adIcon.setBackgroundColor(color);
            }

            // The selector uses the call-to-action radius, so the placeholder keeps the button's
            // rounded shape.
            adCallToAction.setBackground(DrawableUtil.makeSelector(color, templateStyle.getCtaOptions().getRadius()));

            if (layoutAd instanceof ShimmerLayout) {
                ((ShimmerLayout) layoutAd).startShimmerAnimation();
            }

            setContentPadding(0, 0, 0, 0);

            if (templateStyle.getAdViewOptions().hasRadius()) {
                setRadius(templateStyle.getAdViewOptions().getRadius());
            }

            // A stroke colour resource takes priority over a raw stroke colour, and the stroke is
            // left unchanged when neither is set.
            if (templateStyle.getAdViewOptions().hasStrokeColorResource()) {
                setStrokeColor(ResourceUtils.getColor(getContext(), templateStyle.getAdViewOptions().getStrokeColorResource()));
            } else if (templateStyle.getAdViewOptions().hasStrokeColor()) {
                setStrokeColor(templateStyle.getAdViewOptions().getStrokeColor());
            }
            if (templateStyle.getAdViewOptions().hasStrokeWidth()) {
                setStrokeWidth(templateStyle.getAdViewOptions().getStrokeWidth());
            }
        } catch (Exception e) {
            CalreVelLogger.getInstance(getContext()).log(e);
        }


    }

    /**
     * Restores the final look: transparent backgrounds, WRAP_CONTENT widths for the text views,
     * and the call-to-action, media and card colours from the style. A colour resource takes
     * priority over a raw colour in each case, and exceptions are logged.
     */
    public void stopShimmer() {
        try {
            adTitle.setBackgroundResource(android.R.color.transparent);
            // Setting the width on the existing layout params takes effect only after a layout
            // pass, hence the requestLayout that follows.
            adTitle.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            adTitle.requestLayout();

            if (adBody != null) {
                adBody.setBackgroundResource(android.R.color.transparent);
                adBody.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            if (adIcon != null) {
                adIcon.setBackgroundResource(android.R.color.transparent);
            }

            int color = templateStyle.getCtaOptions().hasBackgroundColorResource() ? ResourceUtils.getColor(getContext(), templateStyle.getCtaOptions().getBackgroundColorResource()) : templateStyle.getCtaOptions().getBackgroundColor();
            adCallToAction.setBackground(DrawableUtil.makeSelector(color, templateStyle.getCtaOptions().getRadius()));
            adCallToAction.requestLayout();

            if (adMediaView != null) {
                int mediaViewColor = templateStyle.getMediaViewOptions().hasBackgroundColorResource() ? ResourceUtils.getColor(getContext(), templateStyle.getMediaViewOptions().getBackgroundColorResource()) : templateStyle.getMediaViewOptions().getBackgroundColor();
                adMediaView.setBackgroundColor(mediaViewColor);
            }

            if (layoutAd instanceof ShimmerLayout) {
                ((ShimmerLayout) layoutAd).stopShimmerAnimation();
            }

            // Re-lays out the root so that the width and background changes made above are
            // measured again.
            layoutAd.requestLayout();

            int bgColor = templateStyle.getAdViewOptions().hasBackgroundColorResource() ? ResourceUtils.getColor(getContext(), templateStyle.getAdViewOptions().getBackgroundColorResource()) : templateStyle.getAdViewOptions().getBackgroundColor();

            setCardBackgroundColor(bgColor);

        } catch (Exception e) {
            CalreVelLogger.getInstance(getContext()).log(e);
        }

    }

}
