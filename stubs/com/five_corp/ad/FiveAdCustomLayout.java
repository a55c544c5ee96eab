/*
 * Stand-in for the FiveAd SDK (not the real SDK): a banner layout that loads and shows the stand-in
 * placeholder (standin.StandIn). It fetches its creative when shown: with the fill switch off by then,
 * the show ends in a view error instead of the impression.
 */
package com.five_corp.ad;

import android.content.Context;
import android.widget.FrameLayout;

import standin.StandIn;

public class FiveAdCustomLayout extends FrameLayout implements FiveAdInterface {
    private final String slotId;
    private FiveAdLoadListener loadListener;
    private FiveAdCustomLayoutEventListener eventListener;

    /**
     * The width is ignored here; the real layout sizes itself from it.
     */
    public FiveAdCustomLayout(Context context, String slotId, int width) {
        super(context);
        this.slotId = slotId;
    }

    public void setLoadListener(FiveAdLoadListener listener) {
        loadListener = listener;
    }

    public void setEventListener(FiveAdCustomLayoutEventListener listener) {
        eventListener = listener;
    }

    public void loadAdAsync() {
        StandIn.post(() -> {
            if (!StandIn.fills(slotId)) {
                loadListener.onFiveAdLoadError(this, FiveAdErrorCode.NO_FILL);
                return;
            }
            StandIn.whenShown(this, this::shown);
            loadListener.onFiveAdLoad(this);
        });
    }

    private void shown() {
        if (eventListener == null) {
            return;
        }
        if (!StandIn.fill) {
            eventListener.onViewError(this, FiveAdErrorCode.PLAYER_ERROR);
            return;
        }
        addView(StandIn.adView(getContext(), () -> {
            if (eventListener != null) {
                eventListener.onClick(this);
            }
        }), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        eventListener.onImpression(this);
    }
}
