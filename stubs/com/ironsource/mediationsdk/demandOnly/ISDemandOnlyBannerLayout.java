/*
 * Stand-in for the ironSource SDK (not the real SDK): a demand-only banner that loads and shows the
 * stand-in placeholder (standin.StandIn); its impression is when it is attached to a window.
 */
package com.ironsource.mediationsdk.demandOnly;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.logger.IronSourceError;

import standin.StandIn;

public class ISDemandOnlyBannerLayout extends FrameLayout {
    private ISDemandOnlyBannerListener listener;

    public ISDemandOnlyBannerLayout(Activity activity) {
        super(activity);
    }

    public void setBannerDemandOnlyListener(ISDemandOnlyBannerListener listener) {
        this.listener = listener;
    }

    /** Loads the instance's banner into this layout; called by IronSource.loadISDemandOnlyBanner. */
    public void load(final String instanceId) {
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (!StandIn.fills(instanceId)) {
                listener.onBannerAdLoadFailed(instanceId, new IronSourceError(IronSourceError.ERROR_NO_FILL, "no fill"));
                return;
            }
            removeAllViews();
            addView(StandIn.adView(getContext(), () -> {
                if (listener != null) {
                    listener.onBannerAdClicked(instanceId);
                }
            }), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            StandIn.whenShown(this, () -> {
                if (listener != null) {
                    listener.onBannerAdShown(instanceId);
                }
            });
            listener.onBannerAdLoaded(instanceId);
        });
    }
}
