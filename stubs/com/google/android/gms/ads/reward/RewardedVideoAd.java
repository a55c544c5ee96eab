/*
 * Stand-in for Google Mobile Ads' older rewarded video API (not the real SDK): it loads and shows
 * the stand-in placeholder of standin.StandIn, and rewards when shown.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import standin.StandIn;

public class RewardedVideoAd {
    private final Context context;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        StandIn.post(() -> {
            loaded = StandIn.fills(adUnitId);
            if (loaded) {
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailedToLoad(LoadAdError.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void show() {
        if (!loaded || !StandIn.showFullScreen(context, () -> listener.onRewardedVideoAdLeftApplication(),
                () -> listener.onRewardedVideoAdClosed())) {
            return;
        }
        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        // Here the reward comes as soon as the ad opens; Google Mobile Ads gives it only once the
        // video has been watched.
        listener.onRewarded(new RewardItem() {
        });
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
        loaded = false;
    }
}
