/*
 * Binds a loaded AdMob UnifiedNativeAd into the app's MatrixNativeAdView. map clears the view and
 * wraps the inflated layout in a UnifiedNativeAdView. It then copies the headline, body, call to
 * action, icon and media into that view and registers each asset view. setNativeAd is called last,
 * so the ad is attached once all asset views are registered. Nothing happens when the view or ad
 * is null, and an exception is logged, leaving whatever was bound so far.
 */
package com.calrevel.channel.admob;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrevel.CalreVelLogger;
import com.calrevel.nativead.MatrixNativeAdMapper;
import com.calrevel.nativead.MatrixNativeAdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdMobNativeAdMapper extends MatrixNativeAdMapper {

    public AdMobNativeAdMapper(Context context, MatrixNativeAdView adLayout) {
        super(context, adLayout);
    }

    @Override
    public void map() {
        try{
            if( nativeAdView != null ){
                nativeAdView.reset();

                if( nativeAd != null ){
                    // The cast assumes the stored ad came from the AdMob channel; any other type
                    // throws and is logged.
                    UnifiedNativeAd adData = (UnifiedNativeAd) nativeAd;
                    UnifiedNativeAdView googleAdView = new UnifiedNativeAdView(context);
                    // The AdMob view sits between the container and the layout, so the layout's
                    // views are inside it when they are registered as assets.
                    googleAdView.addView(layoutAd);
                    nativeAdView.addView(googleAdView);

                    // Set the title.
                    nativeAdView.setAdTitle(adData.getHeadline());
                    googleAdView.setHeadlineView(adTitle);

                    // Set the body.
                    if( adBody != null ){
                        // The body is set only when the layout has a body slot, since the body
                        // view is optional.
                        nativeAdView.setAdBody(adData.getBody());
                        googleAdView.setBodyView(adBody);
                    }

                    // Set the call to action.
                    nativeAdView.setAdCallToAction(adData.getCallToAction());
                    googleAdView.setCallToActionView(adCallToAction);

                    // Set the ad icon.
                    if( layoutAdIcon != null && adData.getIcon() != null ){
                        // An icon is built only when the layout has an icon slot and the ad
                        // supplies an icon; the new view fills its parent.
                        ImageView icon = new ImageView(context);
                        icon.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                        icon.setImageDrawable(adData.getIcon().getDrawable());
                        nativeAdView.setAdIcon(icon);
                        googleAdView.setIconView(icon);
                    }

                    // Set the media view.
                    if( adMediaView != null ){
                        MediaView mediaView = new MediaView(context);
                        mediaView.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                        mediaView.setMediaContent(adData.getMediaContent());
                        // CENTER_CROP fills the media area, cropping images whose aspect ratio
                        // differs from it.
                        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
                        googleAdView.setMediaView(mediaView);
                        nativeAdView.setAdMediaView(mediaView);
                    }

                    // finish.
                    googleAdView.setNativeAd(adData);
                }
            }
        }
        catch (Exception e){
            CalreVelLogger.getInstance(context).log(e);
        }
    }
}
