/*
 * Stand-in for the Fyber Marketplace SDK (not the real SDK): only the members this project calls.
 * Init succeeds with a non-empty app id, on the main looper.
 */
package com.fyber.inneractive.sdk.external;

import android.content.Context;

import standin.StandIn;

public class InneractiveAdManager {
    public static void initialize(Context context, final String appId, final OnFyberMarketplaceInitializedListener listener) {
        // Only the app id's emptiness is checked here; the real SDK validates it.
        StandIn.post(() -> listener.onFyberMarketplaceInitialized(appId == null || appId.trim().isEmpty()
                ? OnFyberMarketplaceInitializedListener.FyberInitStatus.INVALID_APP_ID
                : OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY));
    }
}
