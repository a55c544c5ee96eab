/*
 * Adds a container and a pad flag to the base adapter and places a banner view into that container
 * as its only child; subclasses load the banner and show it through startShowBannerAd.
 */
package com.jaltavik.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import config.AdzConfig;
import config.PlatConfig;
import listener.AdEventCallback;

/**
 * A banner adapter: it shows its ad in the host's container.
 */
public abstract class BaseBannerAdapter extends AbstractAdAdapter {
    public ViewGroup rootView;
    /** True on a pad (smallest width of 600 dp or more). */
    public boolean isPadSize;

    public BaseBannerAdapter(ViewGroup rootView, Context ctx, AdzConfig adzConfig, PlatConfig platConfig, AdEventCallback listener) {
        super(ctx, adzConfig, platConfig, listener);
        this.rootView = rootView;
        Configuration configuration = ctx.getResources().getConfiguration();
        // Read once at construction, so a later configuration change does not update it; 600 dp
        // counts as a pad, 599 does not.
        this.isPadSize = configuration.smallestScreenWidthDp >= 600;
    }

    /** Shows the loaded banner in the container. */
    public abstract void startShowBannerAd();

    public void addAdView(View adView) {
        addAdView(adView, null);
    }

    /** Puts the banner view alone into the container. */
    public void addAdView(View adView, ViewGroup.LayoutParams layoutParams) {
        // A missing container or view does nothing.
        if (rootView == null || adView == null) {
            return;
        }
        // Detaching the view from any parent first avoids the exception addView throws for a view
        // that already has one.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // Clears the container, so the new banner replaces an earlier one rather than stacking on
        // it.
        rootView.removeAllViews();
        // Null layout params let addView use the container's defaults.
        if (layoutParams == null) {
            rootView.addView(adView);
        } else {
            rootView.addView(adView, layoutParams);
        }
    }
}
