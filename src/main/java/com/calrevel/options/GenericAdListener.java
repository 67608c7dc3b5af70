package com.calrevel.options;

import com.calrevel.Channel;

/**
 * What an ad tells about its load.
 */
public interface GenericAdListener<G> {
    void onAdLoaded(G ad);

    /**
     * channel names the network that failed, so a caller using several channels can tell which
     * one.
     */
    void onAdFailedToLoad(G ad, Channel channel, String errorMessage, int errorCode);

    void onAdClicked(G ad);

    void onAdImpression(G ad);
}
