/*
 * Stand-in for the Maticoo SDK (not the real SDK): rewarded videos by placement id, loaded and shown
 * as com.maticoo.sdk.core.FullScreenAds says; a shown video completes and rewards at once.
 */
package com.maticoo.sdk.ad.video;

import com.maticoo.sdk.core.FullScreenAds;

public class RewardedVideoAd {
    private static final FullScreenAds<RewardedVideoListener> ads = new FullScreenAds<>();

    public static void setAdListener(String placementId, RewardedVideoListener listener) {
        ads.setListener(placementId, listener);
    }

    public static void loadAd(String placementId) {
        ads.load(placementId, (listener, error) -> {
            if (error == null) {
                listener.onRewardedVideoAdLoadSuccess(placementId);
            } else {
                listener.onRewardedVideoAdLoadFailed(placementId, error);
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
        ads.show(placementId, listener -> listener.onRewardedVideoAdClicked(placementId),
                listener -> listener.onRewardedVideoAdClosed(placementId), (listener, error) -> {
                    if (error != null) {
                        listener.onRewardedVideoAdShowFailed(placementId, error);
                        return;
                    }
                    listener.onRewardedVideoAdShowed(placementId);
                    listener.onRewardedVideoAdStarted(placementId);
                    listener.onRewardedVideoAdCompleted(placementId);
                    listener.onRewardedVideoAdRewarded(placementId);
                });
    }

    public static void destroy(String placementId) {
        ads.destroy(placementId);
    }
}
