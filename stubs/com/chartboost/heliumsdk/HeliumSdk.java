/*
 * Stand-in for the Chartboost Mediation (Helium) SDK (not the real SDK): only the members this project
 * calls. The start succeeds with a non-empty app id and signature, on the main looper.
 */
package com.chartboost.heliumsdk;

import android.content.Context;
import android.text.TextUtils;

import standin.StandIn;

public class HeliumSdk {
    public interface HeliumSdkListener {
        /** Null when the SDK started. */
        void didInitialize(Error error);
    }

    public static void start(Context context, String appId, String appSignature, HeliumSdkListener listener) {
        // Accepts any non-empty pair; the real SDK validates them remotely.
        StandIn.post(() -> listener.didInitialize(TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSignature)
                ? new Error("empty app id or signature") : null));
    }
}
