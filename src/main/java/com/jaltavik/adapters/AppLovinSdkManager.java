/*
 * A lazily built singleton that initializes the AppLovin SDK for the context and reports success
 * only from the SDK's own completion callback.
 */
package com.jaltavik.adapters;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

/**
 * Singleton that initializes the AppLovin MAX SDK once for the MAX adapters.
 */
public class AppLovinSdkManager extends BaseSdkInitManager {

    private static AppLovinSdkManager instance = null;

    private AppLovinSdkManager() {
        TAG = "AppLovinSdkManager ";
    }

    public static synchronized AppLovinSdkManager getInstance() {
        if (instance == null) {
            instance = new AppLovinSdkManager();
        }
        return instance;
    }

    public AppLovinSdk getApplovinSdk(Context context) {
        // Returns the SDK's instance for the context; the manager keeps no reference of its own.
        return AppLovinSdk.getInstance(context);
    }

    @Override
    public void initPlatforSDK(Context context) {
        getApplovinSdk(context).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized() {
                // Success is reported asynchronously, and this path has no failure report.
                OnInitSuccess("");
            }
        });
    }
}
