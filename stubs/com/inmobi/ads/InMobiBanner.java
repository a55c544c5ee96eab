/*
 * Stand-in for the InMobi SDK (not the real SDK): a banner that fetches (the bid) and loads the
 * stand-in placeholder (standin.StandIn); its impression is when it is attached to a window. A click
 * opens the ad's page over the app, and closing that page dismisses it.
 */
package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;

import standin.StandIn;

public class InMobiBanner extends FrameLayout {
    public enum AnimationType {ANIMATION_OFF}

    /** Fetches the ad and its bid first; loads it later. */
    public class PreloadManager {
        public void preload() {
            StandIn.post(() -> {
                fetched = fetch();
                if (listener == null) {
                    return;
                }
                if (fetched != null) {
                    listener.onAdFetchSuccessful(InMobiBanner.this, fetched);
                } else {
                    listener.onAdFetchFailed(InMobiBanner.this, new InMobiAdRequestStatus("no fill"));
                }
            });
        }

        public void load() {
            StandIn.post(() -> loaded(fetched));
        }
    }

    private final long placementId;
    private final PreloadManager preloadManager = new PreloadManager();
    private BannerAdEventListener listener;
    private AdMetaInfo fetched;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    /**
     * Ignored here, so the banner never refreshes by itself; in the InMobi SDK this turns
     * automatic refresh on or off.
     */
    public void setEnableAutoRefresh(boolean enabled) {
    }

    public void setAnimationType(AnimationType type) {
    }

    /**
     * The size is ignored; the placeholder always fills this layout.
     */
    public void setBannerSize(int width, int height) {
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public PreloadManager getPreloadManager() {
        return preloadManager;
    }

    /** Fetches and loads in one go. */
    public void load() {
        StandIn.post(() -> loaded(fetch()));
    }

    private AdMetaInfo fetch() {
        return StandIn.fills(String.valueOf(placementId)) ? new AdMetaInfo("creative-" + placementId, StandIn.price) : null;
    }

    private void loaded(AdMetaInfo info) {
        if (listener == null) {
            return;
        }
        if (info == null) {
            listener.onAdLoadFailed(this, new InMobiAdRequestStatus("no fill"));
            return;
        }
        removeAllViews();
        addView(StandIn.adView(getContext(), this::clicked), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        StandIn.whenShown(this, () -> {
            if (listener != null) {
                listener.onAdImpression(this);
            }
        });
        listener.onAdLoadSucceeded(this, info);
    }

    private void clicked() {
        if (listener == null) {
            return;
        }
        listener.onAdClicked(this, new HashMap<>());
        if (StandIn.showFullScreen(getContext(), null, () -> {
            if (listener != null) {
                listener.onAdDismissed(this);
            }
        })) {
            listener.onAdDisplayed(this);
        }
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }

    public void pause() {
    }

    public void resume() {
    }
}
