/*
 * Singleton init manager for Vungle: initPlatforSDK calls VungleAds.init with the app id in
 * FIRSTID, and the listener settles the base class's state, keeping the error's message as
 * initErrorMsg on failure.
 */
package com.jaltavik.adapters;

import android.content.Context;

import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

/**
 * Vungle's init manager: initialises the Vungle SDK once with the app id.
 */
public class SdkManager extends BaseSdkInitManager {
    private static SdkManager instance;

    private SdkManager() {
        TAG = "VungleSdkManager ";
    }

    /**
     * Synchronized lazy creation, so all callers share one instance and one init state.
     */
    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        VungleAds.init(context, FIRSTID, new InitializationListener() {
            @Override
            public void onSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void onError(VungleError error) {
                initErrorMsg = error.getErrorMessage();
                OnInitFaile(initErrorMsg);
            }
        });
    }
}
