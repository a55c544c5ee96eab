/*
 * Stand-in for the Amazon Publisher Services SDK (not the real SDK): the interstitial's callbacks.
 */
package com.amazon.device.ads;

import android.view.View;

public interface DTBAdInterstitialListener {
    void onAdLoaded(View adView);

    void onAdFailed(View adView);

    void onAdOpen(View adView);

    void onImpressionFired(View adView);

    void onAdClicked(View adView);

    void onAdLeftApplication(View adView);

    void onAdClosed(View adView);
}
