/*
 * Stand-in for the InMobi SDK (not the real SDK): a full-screen ad that loads and shows the stand-in
 * placeholder (standin.StandIn); it unlocks its rewards when shown and is dismissed by its close button.
 */
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;
import java.util.Map;

import standin.StandIn;

public class InMobiInterstitial {
    private final Context context;
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private AdMetaInfo loaded;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        StandIn.post(() -> {
            if (StandIn.fills(String.valueOf(placementId))) {
                loaded = new AdMetaInfo("creative-" + placementId, StandIn.price);
                listener.onAdLoadSucceeded(this, loaded);
            } else {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus("no fill"));
            }
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void show() {
        AdMetaInfo info = loaded;
        loaded = null;
        Map<Object, Object> params = new HashMap<>();
        if (info == null || !StandIn.showFullScreen(context, () -> listener.onAdClicked(this, params),
                () -> listener.onAdDismissed(this))) {
            listener.onAdDisplayFailed(this);
            return;
        }
        listener.onAdWillDisplay(this);
        listener.onAdDisplayed(this, info);
        // Sent for every shown ad here; the InMobi SDK sends it only for rewarded placements.
        listener.onRewardsUnlocked(this, params);
    }
}
