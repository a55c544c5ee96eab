/*
 * Stand-in for the InMobi SDK (not the real SDK): init and the consent that the app passes on. The
 * consent last passed is kept in {@link #consent}, where the SDK would read it.
 */
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

import standin.StandIn;

public class InMobiSdk {
    public static JSONObject consent;

    public static void init(Context context, final String accountId, JSONObject consentObject,
                            final SdkInitializationListener listener) {
        consent = consentObject;
        StandIn.post(() -> listener.onInitializationComplete(accountId == null || accountId.isEmpty()
                ? new Error("empty account id") : null));
    }

    public static void updateGDPRConsent(JSONObject consentObject) {
        consent = consentObject;
    }
}
