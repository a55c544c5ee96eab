/*
 * Stand-in for the Maticoo SDK (not the real SDK): the native ad's callbacks.
 */
package com.maticoo.sdk.ad.nativead;

import com.maticoo.sdk.ad.utils.error.Error;

public interface NativeAdListener {
    void onAdClicked(String requestId);

    void onAdClosed(String requestId);

    void onAdDisplayFailed(String requestId, Error error);

    void onAdDisplayed(String requestId);

    void onAdLoadFailed(String requestId, Error error);

    void onAdLoadSuccess(String requestId, NativeAd nativeAd);
}
