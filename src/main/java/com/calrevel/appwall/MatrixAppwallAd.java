/*
 * Builds appwall ads for the current channel by reflection. createAd loads the channel's appwall
 * class and its options class by name, finds the (Context, options) constructor and calls it with
 * the options stored for that channel. Any failure on the way is logged and turns into a null ad.
 * The type tag and event prefixes mark this ad kind as "aw".
 */
package com.calrevel.appwall;

import android.content.Context;

import com.calrevel.CalreVelLogger;
import com.calrevel.Channel;
import com.calrevel.MatrixAd;
import com.calrevel.options.GenericAdListener;
import com.calrevel.options.GenericOptions;

import java.lang.reflect.Constructor;

public class MatrixAppwallAd extends MatrixAd<GenericAppwallAd, GenericAdListener> implements GenericAdListener<GenericAppwallAd> {



    public static class Builder extends MatrixAd.Builder<MatrixAppwallAd, Builder, GenericAdListener>{
        public Builder(Context context) {
            super(context);
        }

        @Override
        public MatrixAppwallAd build() {
            return new MatrixAppwallAd(this);
        }
    }



    private MatrixAppwallAd(Builder builder) {
        super(builder);
    }



    @Override
    public void onAdLoaded(GenericAppwallAd ad) {

    }

    @Override
    public void onAdFailedToLoad(GenericAppwallAd ad, Channel channel, String message, int errorCode) {

    }





    @Override
    public GenericAppwallAd createAd() {

        try{
            Class adClass = getContext().getClassLoader().loadClass(channel.getAppwallClassName());
            // The constructor is looked up before the options check, so a channel whose ad or
            // options class cannot be loaded is logged as an error even when it has no options.
            Constructor adConstructor = adClass.getDeclaredConstructor(Context.class,
                    getContext().getClassLoader().loadClass(channel.getAppwallOptionClassName()));

            if( !options.containsKey(channel) ){
                return null;
            }

            GenericOptions options = this.options.get(channel);
            if( options == null ){
                return null;
            }

            Object[] param =
                    new Object[]{
                            getContext(),
                            options
                    };

            // Lets a non-public constructor of the channel class be called.
            if( !adConstructor.isAccessible() ){
                adConstructor.setAccessible(true);
            }

            GenericAppwallAd ad = (GenericAppwallAd) adConstructor.newInstance(param);

            return ad;
        } catch (Exception e) {
            CalreVelLogger.getInstance(getContext()).log(e);
            return null;
        }
    }

    @Override
    public String getEventPrefix(boolean complete) {
        if( !complete ){
            // With complete set, a channel named x yields "x_aw_"; otherwise only "aw_" is
            // returned.
            return "aw_";
        }
        return channel.getName() + "_aw_";
    }

    @Override
    public String getType() {
        return "aw";
    }
}
