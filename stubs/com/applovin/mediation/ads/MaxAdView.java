/*
 * Stand-in for the AppLovin MAX SDK (not the real SDK): a banner view that loads through MaxAd.load
 * and shows the standin.StandIn placeholder; its impression is when it is attached to a window. It
 * does not refresh by itself.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;

import standin.StandIn;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdReviewListener reviewListener;
    private MaxAdRevenueListener revenueListener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener reviewListener) {
        this.reviewListener = reviewListener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * Extra parameters are dropped in this stub; the real SDK passes them to the ad view, for
     * example to turn on adaptive banners.
     */
    public void setExtraParameter(String key, String value) {
    }

    public void setLocalExtraParameter(String key, Object value) {
    }

    /**
     * Does nothing here because this view never refreshes; the real view stops its timed refresh.
     */
    public void stopAutoRefresh() {
    }

    public void loadAd() {
        MaxAd.load(getContext(), adUnitId, new MaxAd.Loader() {
            @Override
            public MaxAdListener listener() {
                return listener;
            }

            @Override
            public void loaded(final MaxAd ad) {
                removeAllViews();
                addView(StandIn.adView(getContext(), () -> {
                    if (listener != null) {
                        listener.onAdClicked(ad);
                    }
                }), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                StandIn.whenShown(MaxAdView.this, () -> ad.shown(listener, reviewListener, revenueListener));
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
