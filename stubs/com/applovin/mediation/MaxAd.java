/*
 * Stand-in for the AppLovin MAX SDK (not the real SDK): a loaded ad, and the load and show steps
 * that the stand-in interstitial and ad view share. Its revenue is standin.StandIn.price.
 */
package com.applovin.mediation;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

import standin.StandIn;

public class MaxAd {
    /** The mediated network that fills (its placement is the unit id); only a test sets it. */
    public static String network = "AppLovin";
    private static int served;

    private final String adUnitId;
    private final String networkName = network;
    private final double revenue = StandIn.price;
    private final String creativeId = "max-" + (++served);

    MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkPlacement() {
        // Returns the unit id in this stub; the real SDK gives the winning network's own placement
        // id.
        return adUnitId;
    }

    public double getRevenue() {
        return revenue;
    }

    /**
     * Always "exact" here, while the real SDK also reports estimated, publisher-defined or
     * undefined precision.
     */
    public String getRevenuePrecision() {
        return "exact";
    }

    public String getCreativeId() {
        return creativeId;
    }

    /** Loads on the main looper: fills once the SDK runs and the unit id is non-empty. */
    public interface Loader {
        MaxAdListener listener();

        void loaded(MaxAd ad);
    }

    public static void load(Context context, final String adUnitId, final Loader loader) {
        final boolean initialized = AppLovinSdk.getInstance(context).isInitialized();
        StandIn.post(() -> {
            MaxAdListener listener = loader.listener();
            if (listener == null) {
                return;
            }
            if (initialized && StandIn.fills(adUnitId)) {
                MaxAd ad = new MaxAd(adUnitId);
                loader.loaded(ad);
                listener.onAdLoaded(ad);
            } else {
                listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No Fill"));
            }
        });
    }

    /** The impression: the creative id, the display and the revenue. */
    public void shown(MaxAdListener listener, MaxAdReviewListener review, MaxAdRevenueListener revenue) {
        if (review != null) {
            review.onCreativeIdGenerated(creativeId, this);
        }
        if (listener != null) {
            listener.onAdDisplayed(this);
        }
        if (revenue != null) {
            revenue.onAdRevenuePaid(this);
        }
    }
}
