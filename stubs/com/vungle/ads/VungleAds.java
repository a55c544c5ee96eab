/*
 * Stand-in for the Vungle SDK (not the real SDK): only the members this project calls. Init
 * succeeds with a non-empty app id, on the main looper.
 */
package com.vungle.ads;

import android.content.Context;

import standin.StandIn;

public class VungleAds {
    public static void init(Context context, final String appId, final InitializationListener listener) {
        StandIn.post(() -> {
            if (appId == null || appId.trim().isEmpty()) {
                listener.onError(new VungleError("empty app id"));
            } else {
                listener.onSuccess();
            }
        });
    }
}
