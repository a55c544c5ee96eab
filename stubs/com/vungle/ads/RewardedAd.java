/*
 * Stand-in for the Vungle SDK (not the real SDK): a rewarded ad for one placement. A load and a play
 * follow the stand-in conventions of standin.StandIn; a play that cannot cover an activity fails.
 */
package com.vungle.ads;

import android.content.Context;

import standin.StandIn;

public class RewardedAd extends BaseAd {
    private RewardedAdListener listener;
    private boolean loaded;

    public RewardedAd(Context context, String placementId, AdConfig adConfig) {
        super(placementId);
    }

    public void setAdListener(RewardedAdListener listener) {
        this.listener = listener;
    }

    public void load(String adMarkup) {
        StandIn.post(() -> {
            if (!StandIn.fills(placementId)) {
                listener.onAdFailedToLoad(this, new VungleError("no fill"));
                return;
            }
            creativeId = "creative-" + placementId;
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean canPlayAd() {
        return loaded;
    }

    public void play(Context context) {
        loaded = false;
        if (!StandIn.showFullScreen(context, () -> listener.onAdClicked(this), () -> listener.onAdEnd(this))) {
            listener.onAdFailedToPlay(this, new VungleError("no activity to play in"));
            return;
        }
        listener.onAdStart(this);
        listener.onAdImpression(this);
        // The reward comes as soon as the overlay opens, unlike Vungle, which rewards only after
        // the ad is watched.
        listener.onAdRewarded(this);
    }
}
