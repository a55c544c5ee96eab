/*
 * Base for interstitial adapters: it passes the slot, network config and event callback up to
 * AbstractAdAdapter, and each network supplies the loaded check and the full-screen show.
 */
package com.jaltavik.adapters;

import android.content.Context;

import config.AdzConfig;
import config.PlatConfig;
import listener.AdEventCallback;

/**
 * An interstitial adapter: the host shows its loaded ad full screen.
 */
public abstract class BaseInterstitialAdapter extends AbstractAdAdapter {
    public BaseInterstitialAdapter(Context ctx, AdzConfig adzConfig, PlatConfig platConfig, AdEventCallback listener) {
        super(ctx, adzConfig, platConfig, listener);
    }

    public abstract boolean isLoaded();

    public abstract void startShowAd();
}
