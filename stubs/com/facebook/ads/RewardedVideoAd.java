/*
 * Stand-in for Meta Audience Network (not the real SDK): a rewarded video for one placement. A load
 * and a show follow the stand-in conventions of standin.StandIn; a shown or destroyed ad is invalidated.
 */
package com.facebook.ads;

import android.content.Context;

import standin.StandIn;

public class RewardedVideoAd implements Ad {
    public static class RewardedVideoLoadAdConfig {
        private RewardedVideoAdListener listener;
    }

    public static class RewardedVideoAdLoadConfigBuilder {
        private final RewardedVideoLoadAdConfig config = new RewardedVideoLoadAdConfig();

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            config.listener = listener;
            return this;
        }

        /** The winning bid's payload; the stand-in fills without it. */
        public RewardedVideoAdLoadConfigBuilder withBid(String bid) {
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return config;
        }
    }

    private final Context context;
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean invalidated;

    public RewardedVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        listener = config.listener;
        StandIn.post(() -> {
            if (StandIn.fills(placementId)) {
                loaded = true;
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, new AdError("No fill"));
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    public boolean show() {
        if (!loaded || invalidated
                || !StandIn.showFullScreen(context, () -> listener.onAdClicked(this), () -> listener.onRewardedVideoClosed())) {
            return false;
        }
        invalidated = true;
        StandIn.post(() -> {
            listener.onLoggingImpression(this);
            // Completion fires right after the impression here; the real ad reports it when the
            // video ends.
            listener.onRewardedVideoCompleted();
        });
        return true;
    }

    public void destroy() {
        // Only marks the ad invalid; the real destroy also frees its resources.
        invalidated = true;
    }
}
