/*
 * Singleton init manager that starts the Chartboost Mediation SDK through HeliumSdk.start and
 * settles the base class's state from the listener: a null error is success, otherwise its message
 * becomes initErrorMsg.
 */
package com.jaltavik.adapters;

import android.content.Context;

import com.chartboost.heliumsdk.HeliumSdk;

/**
 * Singleton that starts the Chartboost Mediation (Helium) SDK with the "appId,appSignature" that
 * lead the key.
 */
public class HeliumSdkManager extends BaseSdkInitManager {
    public static HeliumSdkManager instance = null;

    private HeliumSdkManager() {
        TAG = "HeliumSdkManager ";
    }

    public static synchronized HeliumSdkManager getInstance() {
        if (instance == null) {
            instance = new HeliumSdkManager();
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        String[] ids = FIRSTID.split(",");
        // With the key "a,b" the app id is "a" and the signature "b"; with only "a" the signature
        // is empty.
        HeliumSdk.start(context, ids[0], ids.length > 1 ? ids[1] : "", new HeliumSdk.HeliumSdkListener() {
            @Override
            public void didInitialize(Error error) {
                if (error == null) {
                    OnInitSuccess("");
                } else {
                    initErrorMsg = error.getMessage();
                    OnInitFaile(initErrorMsg);
                }
            }
        });
    }
}
