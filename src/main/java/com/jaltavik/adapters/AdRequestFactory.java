/*
 * One eagerly built instance that logs the placement id and builds a fresh default AdMob request
 * on each call.
 */
package com.jaltavik.adapters;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

import util.LogUtil;

/**
 * Builds the AdMob ad requests.
 */
public class AdRequestFactory {
    private static final AdRequestFactory INSTANCE = new AdRequestFactory();

    public static AdRequestFactory getInstance() {
        return INSTANCE;
    }

    public AdRequest getRequest(Context ctx, Bundle extras, String pid) {
        LogUtil.LogDByDebug("AdRequestFactory request for " + pid);
        // Each call returns a new request, so callers never share one.
        return new AdRequest.Builder().build();
    }
}
