/*
 * Base for rewarded video adapters: each network supplies the loaded check and the show, and calls
 * the notify methods, which forward the video's start, end and reward to the mediation core's
 * AdEventCallback.
 */
package com.jaltavik.adapters;

import android.content.Context;

import config.AdzConfig;
import config.PlatConfig;
import listener.AdEventCallback;

/**
 * A rewarded video adapter: the host shows its loaded video and rewards the user on its notice.
 */
public abstract class VideoAdapterBase extends AbstractAdAdapter {
    /** How long the host waits for a video to start, in ms. */
    public static final int DEFAULT_SHOW_OUT_TIME = 10000;

    public VideoAdapterBase(Context ctx, AdzConfig adzConfig, PlatConfig platConfig, AdEventCallback listener) {
        super(ctx, adzConfig, platConfig, listener);
    }

    public abstract boolean isLoaded();

    public abstract void startShowAd();

    /**
     * Subclasses may override this to wait longer or shorter than the default 10 s.
     */
    public int getShowOutTime() {
        return DEFAULT_SHOW_OUT_TIME;
    }

    public void notifyVideoStarted() {
        listener.onVideoStarted(this);
    }

    public void notifyVideoCompleted() {
        listener.onVideoCompleted(this);
    }

    public void notifyVideoRewarded(String reward) {
        listener.onVideoRewarded(this, reward);
    }

    /**
     * Closing a video is reported like any other ad close, through notifyCloseAd.
     */
    public void notifyCloseVideoAd() {
        notifyCloseAd();
    }
}
