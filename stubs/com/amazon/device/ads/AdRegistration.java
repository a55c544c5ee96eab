/*
 * Stand-in for the Amazon Publisher Services SDK (not the real SDK): only the members this project
 * calls. Registering an app id starts the SDK; bids need it (see standin.StandIn for the conventions).
 */
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static String appKey;

    /**
     * Returns nothing and never reads the context, whereas the SDK's getInstance returns its
     * AdRegistration instance.
     */
    public static void getInstance(String key, Context context) {
        if (key != null && !key.isEmpty()) {
            appKey = key;
        }
    }

    public static boolean isInitialized() {
        return appKey != null;
    }
}
