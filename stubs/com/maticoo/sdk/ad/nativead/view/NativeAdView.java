/*
 * Stand-in for the Maticoo SDK (not the real SDK): the layout that a native ad is drawn in.
 */
package com.maticoo.sdk.ad.nativead.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.maticoo.sdk.ad.nativead.NativeAd;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    /** The stand-in draws nothing of its own for the ad. */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
