/*
 * Loads AdMob unified native ads for the matrix native ad framework. The protected constructor
 * builds one AdRequest from the options, adding Facebook native banner extras when the layout has
 * no media view and registering test devices. load then sends that request through an AdLoader
 * whose callbacks forward clicks, failures, impressions and the loaded ad to the listener. The
 * public constructor only wraps an ad that is already loaded, with no ad unit or listener. destroy
 * releases both the request and the ad.
 */
package com.calrevel.channel.admob;

import android.content.Context;
import android.os.Bundle;

import com.calrevel.nativead.GenericNativeAd;
import com.calrevel.nativead.MatrixNativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.lang.reflect.Method;

public class AdMobNativeCalreVel extends GenericNativeAd {


    /**
     * Holds the ad once it has loaded, or the ad passed to the wrapping constructor; null until
     * then.
     */
    public UnifiedNativeAd nativeAd;
    private AdRequest adRequest;

    protected AdMobNativeCalreVel(Context context, AdMobNativeOptions options, MatrixNativeAdListener listener) {
        super(context, options.getAdUnitId(), options.isEnabled(), listener);

        AdRequest.Builder builder = new AdRequest.Builder();

        // without a media view, ask the Facebook mediation adapter for a native banner.
        if( !options.isHasMediaView()){
            // The adapter classes are reached by reflection, so this compiles without the Facebook
            // mediation adapter. If it is missing, the exception is swallowed and the request goes
            // out without the extras.
            try {
                ClassLoader cl = context.getClassLoader();
                Class facebookExtrasClass = cl.loadClass("com.google.ads.mediation.facebook.FacebookExtras");
                Class adapterClass = cl.loadClass("com.google.ads.mediation.facebook.FacebookAdapter");

                Method setNativeBanner = facebookExtrasClass.getDeclaredMethod("setNativeBanner", boolean.class);
                Method extraBundle = facebookExtrasClass.getDeclaredMethod("build");

                Object facebookExtras = facebookExtrasClass.newInstance();

                setNativeBanner.invoke(facebookExtras, true);

                Bundle facebookBundle = (Bundle) extraBundle.invoke(facebookExtras);
                // The bundle is keyed by the adapter class so that only the Facebook adapter reads
                // it.
                builder.addNetworkExtrasBundle(adapterClass, facebookBundle);
            }
            catch (Exception e) {}
        }

        // register the test devices.
        if( options.getDeviceList() != null && !options.getDeviceList().isEmpty() ){
            // Each device id is added on its own, so one that throws is printed and skipped while
            // the rest are still registered.
            for( String deviceId : options.getDeviceList() ){
                try{
                    builder.addTestDevice(deviceId);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }

        // Built once here and reused by every load call.
        adRequest = builder.build();
    }

    public AdMobNativeCalreVel(Context context, UnifiedNativeAd nativeAd){
        super(context, null, true, null);
        this.nativeAd = nativeAd;
    }

    @Override
    public void destroy() {
        super.destroy();
        adRequest = null;
        if( nativeAd != null ){
            nativeAd.destroy();
        }
    }

    public Object getNativeAd() {
        return nativeAd;
    }

    @Override
    public void load() {
        try{
            AdLoader adLoader = new AdLoader.Builder(getContext(),getAdUnitId())
                    .withAdListener(new AdListener(){
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            if (getListener() != null) {
                                getListener().onAdClicked(AdMobNativeCalreVel.this);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            if (getListener() != null) {
                                // The AdMob callback gives only an error code, so the message is
                                // empty.
                                getListener().onAdFailedToLoad(AdMobNativeCalreVel.this, channel, "", errorCode);
                            }
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            if (getListener() != null) {
                                getListener().onAdImpression(AdMobNativeCalreVel.this);
                            }
                        }
                    })
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // Stored before notifying so the listener can read the ad through
                            // getNativeAd.
                            nativeAd = unifiedNativeAd;
                            if (getListener() != null) {
                                getListener().onAdLoaded(AdMobNativeCalreVel.this);
                            }
                        }
                    }).build();
            adLoader.loadAd(adRequest);
        }
        catch (Exception ex){
            // A failure while building or starting the loader is only printed; no failure callback
            // reaches the listener.
            ex.printStackTrace();
        }
    }
}
