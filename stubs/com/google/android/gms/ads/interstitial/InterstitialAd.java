/*
 * Stand-in for Google Mobile Ads (not the real SDK): an interstitial that loads and shows the
 * stand-in placeholder of standin.StandIn.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

import java.util.UUID;

import standin.StandIn;

public class InterstitialAd {
    private final ResponseInfo responseInfo = new ResponseInfo(UUID.randomUUID().toString());
    private FullScreenContentCallback callback;
    private boolean shown;

    public static void load(Context context, final String adUnitId, AdRequest request,
                            final InterstitialAdLoadCallback loadCallback) {
        // Context and request are ignored and fill depends only on the unit id, unlike Google
        // Mobile Ads, which sends the request to its servers.
        StandIn.post(() -> {
            if (StandIn.fills(adUnitId)) {
                loadCallback.onAdLoaded(new InterstitialAd());
            } else {
                loadCallback.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        // An unset callback throws here, whereas Google Mobile Ads lets the callback stay unset.
        if (shown || !StandIn.showFullScreen(activity, () -> callback.onAdClicked(),
                () -> callback.onAdDismissedFullScreenContent())) {
            callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad can not be shown."));
            return;
        }
        shown = true;
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
    }
}
