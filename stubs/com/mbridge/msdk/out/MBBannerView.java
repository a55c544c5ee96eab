/*
 * Stand-in for the Mintegral SDK (not the real SDK): a banner that loads for its unit (or from a bid
 * payload) and shows the stand-in placeholder (standin.StandIn); its impression is when it is attached
 * to a window. While allowed, a "Close" button closes it.
 */
package com.mbridge.msdk.out;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.UUID;

import standin.StandIn;

public class MBBannerView extends FrameLayout {
    private String unitId;
    private BannerAdListener listener;
    private String requestId;
    private Button close;

    public MBBannerView(Context context) {
        super(context);
    }

    /**
     * The size and placement id are dropped here, so the placeholder simply fills the view,
     * whereas Mintegral lays the banner out at the size given.
     */
    public void init(BannerSize size, String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setAllowShowCloseBtn(boolean allow) {
        if (close != null) {
            removeView(close);
            close = null;
        }
        if (allow) {
            close = new Button(getContext());
            close.setText("Close");
            close.setContentDescription("close");
            close.setOnClickListener(v -> {
                ((ViewGroup) getParent()).removeView(this);
                if (listener != null) {
                    listener.onCloseBanner(new MBridgeIds(unitId));
                }
            });
            addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
        }
    }

    /** The stand-in never refreshes. */
    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        fill(unitId);
    }

    /** Loads the ad that the bid payload names: it fills when the payload is non-empty. */
    public void loadFromBid(String payload) {
        fill(payload);
    }

    private void fill(final String id) {
        requestId = UUID.randomUUID().toString();
        final MBridgeIds ids = new MBridgeIds(unitId);
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (!StandIn.fills(id)) {
                listener.onLoadFailed(ids, "no fill");
                return;
            }
            addView(StandIn.adView(getContext(), () -> {
                if (listener != null) {
                    listener.onClick(ids);
                }
            }), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            StandIn.whenShown(this, () -> {
                if (listener != null) {
                    listener.onLogImpression(ids);
                }
            });
            listener.onLoadSuccessed(ids);
        });
    }

    public String getRequestId() {
        return requestId;
    }

    public void release() {
        listener = null;
        removeAllViews();
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
