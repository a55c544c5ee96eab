/*
 * Stand-in for the Amazon Publisher Services SDK (not the real SDK): fetches the creative of a won
 * bid and shows it full screen through standin.StandIn; a click leaves the app.
 */
package com.amazon.device.ads;

import android.content.Context;

import standin.StandIn;

public class DTBAdInterstitial {
    private final Context context;
    private final DTBAdInterstitialListener listener;
    private boolean loaded;

    public DTBAdInterstitial(Context context, DTBAdInterstitialListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void fetchAd(final String bidInfo) {
        StandIn.post(() -> {
            loaded = StandIn.fills(bidInfo);
            if (loaded) {
                // Listener callbacks get null in this stub, where the real SDK passes the ad view.
                listener.onAdLoaded(null);
            } else {
                listener.onAdFailed(null);
            }
        });
    }

    public void show() {
        if (!loaded || !StandIn.showFullScreen(context, () -> {
            listener.onAdClicked(null);
            listener.onAdLeftApplication(null);
        }, () -> listener.onAdClosed(null))) {
            return;
        }
        loaded = false;
        listener.onAdOpen(null);
        listener.onImpressionFired(null);
    }
}
