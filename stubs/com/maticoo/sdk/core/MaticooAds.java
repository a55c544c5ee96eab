/*
 * Stand-in for the Maticoo SDK (not the real SDK): init, consent and the bidding token. Init succeeds
 * with a non-empty app key; the full-screen ads show over the activity given at init.
 */
package com.maticoo.sdk.core;

import android.app.Activity;
import android.util.Base64;

import com.maticoo.sdk.InitConfiguration;
import com.maticoo.sdk.utils.error.InternalError;

import standin.StandIn;

public class MaticooAds {
    private static Activity activity;

    public static void init(Activity act, final InitConfiguration config, final InitCallback callback) {
        activity = act;
        StandIn.post(() -> {
            if (config.appKey == null || config.appKey.isEmpty()) {
                callback.onError(new InternalError("empty app key"));
            } else {
                callback.onSuccess();
            }
        });
    }

    /** The stand-in shows the same placeholder with or without consent. */
    public static void setGDPRConsent(boolean consent) {
    }

    public static String getBiddingToken(String placementId, long timestamp) {
        return Base64.encodeToString((placementId + ":" + timestamp).getBytes(), Base64.NO_WRAP);
    }

    /** The stand-in's own: the activity given at init. */
    public static Activity activity() {
        return activity;
    }
}
