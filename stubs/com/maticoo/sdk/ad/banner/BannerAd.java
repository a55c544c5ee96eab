/*
 * Stand-in for the Maticoo SDK (not the real SDK): a banner view that loads the stand-in placeholder
 * (standin.StandIn) and hands itself over as the ready view; its impression is when it is attached.
 */
package com.maticoo.sdk.ad.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.maticoo.sdk.ad.utils.error.Error;

import standin.StandIn;

public class BannerAd extends FrameLayout {
    private final String placementId;
    private BannerAdListener listener;

    public BannerAd(Context context, BannerAdOptions options) {
        super(context);
        this.placementId = options.placementId;
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (!StandIn.fills(placementId)) {
                listener.onBannerAdFailed(placementId, new Error(Error.NO_FILL, "no fill"));
                return;
            }
            removeAllViews();
            addView(StandIn.adView(getContext(), () -> {
                if (listener != null) {
                    listener.onBannerAdClicked(placementId);
                }
            }), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            StandIn.whenShown(this, () -> {
                if (listener != null) {
                    listener.onBannerAdShow(placementId);
                }
            });
            listener.onBannerAdReady(placementId, this);
        });
    }

    /** Loads the ad of a won bid. */
    public void loadAd(String requestId) {
        // Here the request id is ignored, so a won bid's banner loads just like a plain load of
        // the placement.
        loadAd();
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
