/*
 * Stand-in for the Maticoo SDK (not the real SDK): interstitials by placement id, loaded and shown as
 * com.maticoo.sdk.core.FullScreenAds says.
 */
package com.maticoo.sdk.ad.interstitial;

import com.maticoo.sdk.core.FullScreenAds;

public class InterstitialAd {
    private static final FullScreenAds<InterstitialAdListener> ads = new FullScreenAds<>();

    public static void setAdListener(String placementId, InterstitialAdListener listener) {
        ads.setListener(placementId, listener);
    }

    public static void loadAd(String placementId) {
        ads.load(placementId, (listener, error) -> {
            if (error == null) {
                listener.onAdLoadSuccess(placementId);
            } else {
                listener.onAdLoadFailed(placementId, error);
            }
        });
    }

    /** Loads the ad of a won bid. */
    public static void loadAd(String placementId, String requestId) {
        // Here the request id is ignored, so a won bid loads just like a plain load of the
        // placement.
        loadAd(placementId);
    }

    public static boolean isReady(String placementId) {
        return ads.isReady(placementId);
    }

    public static void showAd(String placementId) {
        ads.show(placementId, listener -> listener.onAdClicked(placementId),
                listener -> listener.onAdClosed(placementId), (listener, error) -> {
                    if (error == null) {
                        listener.onAdDisplayed(placementId);
                    } else {
                        listener.onAdDisplayFailed(placementId, error);
                    }
                });
    }

    public static void destroy(String placementId) {
        ads.destroy(placementId);
    }
}
