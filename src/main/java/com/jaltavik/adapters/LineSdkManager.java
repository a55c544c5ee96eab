/*
 * Singleton init manager for the FiveAd SDK: initPlatforSDK initialises it with a config built
 * from the app id in FIRSTID.
 */
package com.jaltavik.adapters;

import android.content.Context;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;

/**
 * Singleton that initialises the FiveAd (Line) SDK with the app id.
 */
public class LineSdkManager extends BaseSdkInitManager {
    public static LineSdkManager instance = null;

    private LineSdkManager() {
        TAG = "LineSdkManager ";
    }

    public static synchronized LineSdkManager getInstance() {
        if (instance == null) {
            instance = new LineSdkManager();
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        FiveAd.initialize(context, new FiveAdConfig(FIRSTID));
        // Success is reported as soon as initialize returns, because no init listener is given;
        // initSDK callers are therefore answered synchronously.
        OnInitSuccess("");
    }
}
