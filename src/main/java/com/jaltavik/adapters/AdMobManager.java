/*
 * One eagerly built instance that initializes Google Mobile Ads and reports success at once,
 * without waiting for the SDK to finish.
 */
package com.jaltavik.adapters;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * Initialises Google Mobile Ads once for the AdMob adapters.
 */
public class AdMobManager extends BaseSdkInitManager {
    private static final AdMobManager INSTANCE = new AdMobManager();

    private AdMobManager() {
        // TAG belongs to BaseSdkInitManager; the trailing space is part of the value.
        TAG = "AdMobManager ";
    }

    public static AdMobManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void initPlatforSDK(Context context) {
        MobileAds.initialize(context);
        OnInitSuccess("");
    }
}
