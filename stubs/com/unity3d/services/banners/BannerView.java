/*
 * Stand-in for the Unity Ads SDK (not the real SDK): a banner that loads and shows the stand-in
 * placeholder (standin.StandIn); its impression is when it is attached to a window.
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.widget.RelativeLayout;

import standin.StandIn;

public class BannerView extends RelativeLayout {
    public interface IListener {
        void onBannerLoaded(BannerView bannerView);

        void onBannerShown(BannerView bannerView);

        void onBannerClick(BannerView bannerView);

        void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }

    public abstract static class Listener implements IListener {
        @Override
        public void onBannerLoaded(BannerView bannerView) {
        }

        @Override
        public void onBannerShown(BannerView bannerView) {
        }

        @Override
        public void onBannerClick(BannerView bannerView) {
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
        }
    }

    private final String placementId;
    private IListener listener;

    /**
     * The size is ignored here and the placeholder fills the view's own layout, unlike Unity,
     * which sizes the banner to it.
     */
    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandIn.post(() -> {
            // With no listener set, a load does nothing in this stub; Unity loads the banner
            // regardless.
            if (listener == null) {
                return;
            }
            if (!StandIn.fills(placementId)) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo("no fill", "NO_FILL"));
                return;
            }
            removeAllViews();
            addView(StandIn.adView(getContext(), () -> {
                if (listener != null) {
                    listener.onBannerClick(this);
                }
            }), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            StandIn.whenShown(this, () -> {
                if (listener != null) {
                    listener.onBannerShown(this);
                }
            });
            listener.onBannerLoaded(this);
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
