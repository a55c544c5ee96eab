/*
 * Stand-in for the AppLovin MAX SDK (not the real SDK): an interstitial that loads through
 * MaxAd.load and shows full screen through standin.StandIn.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;

import standin.StandIn;

public class MaxInterstitialAd {
    private final String adUnitId;
    private final Activity activity;
    private MaxAdListener listener;
    private MaxAdReviewListener reviewListener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener reviewListener) {
        this.reviewListener = reviewListener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * Local extra parameters are ignored here, unlike the real SDK, which hands them to the
     * mediated networks.
     */
    public void setLocalExtraParameter(String key, Object value) {
    }

    public boolean isReady() {
        return ad != null;
    }

    public void loadAd() {
        MaxAd.load(activity, adUnitId, new MaxAd.Loader() {
            @Override
            public MaxAdListener listener() {
                return listener;
            }

            @Override
            public void loaded(MaxAd loaded) {
                ad = loaded;
            }
        });
    }

    public void showAd() {
        final MaxAd shown = ad;
        ad = null;
        if (shown == null || !StandIn.showFullScreen(activity, () -> listener.onAdClicked(shown),
                () -> listener.onAdHidden(shown))) {
            return;
        }
        shown.shown(listener, reviewListener, revenueListener);
    }
}
