/*
 * Stand-in for the Maticoo SDK (not the real SDK): a loaded native ad. Its media is the stand-in
 * placeholder (standin.StandIn); a click on it or on a registered view is the user's click, and the
 * impression is when the registered container is attached.
 */
package com.maticoo.sdk.ad.nativead;

import android.content.Context;
import android.view.View;

import com.maticoo.sdk.ad.nativead.view.MediaView;

import java.util.List;

import standin.StandIn;

public class NativeAd {
    private final String requestId;
    private final View media;
    private NativeAdListener listener;

    NativeAd(Context context, NativeAdOptions options) {
        this.requestId = options.requestId;
        this.listener = options.listener;
        this.media = StandIn.adView(context, this::click);
    }

    public String getHeadline() {
        return "Ad";
    }

    public String getBody() {
        return "A stand-in native ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public View getMediaContent() {
        return media;
    }

    public void registerViewForInteraction(View container, MediaView mediaView, List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> click());
        }
        StandIn.whenShown(container, () -> {
            if (listener != null) {
                listener.onAdDisplayed(requestId);
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    private void click() {
        if (listener != null) {
            listener.onAdClicked(requestId);
        }
    }
}
