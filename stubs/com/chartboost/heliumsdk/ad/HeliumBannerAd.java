/*
 * Stand-in for the Chartboost Mediation (Helium) SDK (not the real SDK): a banner that loads and shows
 * the stand-in placeholder (standin.StandIn). Its winning bid is the stand-in's own network at the
 * price held in standin.StandIn; its impression is when it is attached to a window.
 */
package com.chartboost.heliumsdk.ad;

import android.content.Context;
import android.widget.FrameLayout;

import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import standin.StandIn;

public class HeliumBannerAd extends FrameLayout {
    public enum HeliumBannerSize {
        STANDARD(320, 50), LEADERBOARD(728, 90);

        private final int width;
        private final int height;

        HeliumBannerSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final String placementName;
    private HeliumBannerAdListener listener;

    /**
     * The size is ignored in this stub; the real banner requests that size.
     */
    public HeliumBannerAd(Context context, String placementName, HeliumBannerSize size, HeliumBannerAdListener listener) {
        super(context);
        this.placementName = placementName;
        this.listener = listener;
    }

    public void load() {
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            String loadId = UUID.randomUUID().toString();
            Map<String, String> winningBidInfo = new HashMap<>();
            if (!StandIn.fills(placementName)) {
                listener.onAdCached(placementName, loadId, winningBidInfo, new ChartboostMediationAdException("no fill"));
                return;
            }
            winningBidInfo.put("auction-id", loadId);
            winningBidInfo.put("partner_id", "chartboost");
            winningBidInfo.put("price", String.valueOf(StandIn.price));
            clearAd();
            addView(StandIn.adView(getContext(), () -> {
                if (listener != null) {
                    listener.onAdClicked(placementName);
                }
            }), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            StandIn.whenShown(this, () -> {
                if (listener != null) {
                    listener.onAdImpressionRecorded(placementName);
                }
            });
            listener.onAdCached(placementName, loadId, winningBidInfo, null);
        });
    }

    public void clearAd() {
        removeAllViews();
    }

    /**
     * Only drops the listener here; the real destroy also releases the loaded ad.
     */
    public void destroy() {
        listener = null;
    }
}
