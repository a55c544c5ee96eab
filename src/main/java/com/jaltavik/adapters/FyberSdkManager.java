/*
 * Singleton init manager for Fyber Marketplace: initPlatforSDK passes the app id to
 * InneractiveAdManager.initialize, and the listener's status settles the base class's state. Any
 * status other than SUCCESSFULLY counts as failure, with the status's name kept as initErrorMsg.
 */
package com.jaltavik.adapters;

import android.content.Context;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;

/**
 * Initialises the Fyber Marketplace SDK once. The key is the whole "apiKey,pid"; its first part is
 * the app id.
 */
public class FyberSdkManager extends BaseSdkInitManager {
    private static FyberSdkManager instance;

    private FyberSdkManager() {
        TAG = "FyberSdkManager ";
    }

    public static synchronized FyberSdkManager getInstance() {
        if (instance == null) {
            instance = new FyberSdkManager();
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // For a key "123,456" the app id is "123"; a key without a comma is used whole.
        String appId = FIRSTID.split(",")[0];
        InneractiveAdManager.initialize(context, appId, new OnFyberMarketplaceInitializedListener() {
            @Override
            public void onFyberMarketplaceInitialized(FyberInitStatus status) {
                if (status == FyberInitStatus.SUCCESSFULLY) {
                    OnInitSuccess("");
                } else {
                    initErrorMsg = String.valueOf(status);
                    OnInitFaile(initErrorMsg);
                }
            }
        });
    }
}
