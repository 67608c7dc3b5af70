/*
 * Base for one ad of one channel. It keeps the context, the ad unit id, the enabled flag, the
 * channel and a listener of type L that subclasses report to, and each subclass supplies load.
 */
package com.calrevel;

import android.content.Context;

/**
 * One ad of one channel: MatrixAd creates it, loads it, and hears from it through its listener.
 */
public abstract class GenericAd<L> {
    public boolean isEnabled;
    /**
     * Null until setChannel runs; the constructor does not set it.
     */
    public Channel channel;
    private final Context context;
    private final String adUnitId;
    private L listener;

    protected GenericAd(Context context, String adUnitId, boolean enabled, L listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.isEnabled = enabled;
        this.listener = listener;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public Context getContext() {
        return context;
    }

    public L getListener() {
        return listener;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public abstract void load();

    public void destroy() {
        // Drops only the listener reference, so later callbacks have no one to reach; the context
        // and ad unit id stay.
        listener = null;
    }
}
