/*
 * Singleton init manager for InMobi: initPlatforSDK passes the app id in FIRSTID and a consent
 * object built from PrivacyInfo, and the init listener settles the base class's state.
 * updatePrivacyStates rebuilds the same object from the application context and pushes it again,
 * so consent that changes after init reaches the SDK.
 */
package com.jaltavik.adapters;

import android.content.Context;

import com.common.common.AppContextProvider;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

import org.json.JSONException;
import org.json.JSONObject;

import util.LogUtil;
import util.PrivacyInfo;

/**
 * Singleton that initializes the InMobi SDK with the app id and passes the user's GDPR consent on.
 */
public class InMobiSdkManager extends BaseSdkInitManager {

    public static InMobiSdkManager instance = null;

    private InMobiSdkManager() {
        TAG = "InMobiSdkManager ";
    }

    /**
     * Creation takes the class lock and checks again, so two first callers still end up with one
     * instance.
     */
    public static InMobiSdkManager getInstance() {
        if (instance == null) {
            synchronized (InMobiSdkManager.class) {
                if (instance == null) {
                    instance = new InMobiSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        InMobiSdk.init(context, FIRSTID, getConsent(context), new SdkInitializationListener() {
            @Override
            public void onInitializationComplete(Error error) {
                if (error == null) {
                    OnInitSuccess("");
                } else {
                    initErrorMsg = error.getMessage();
                    OnInitFaile(initErrorMsg);
                }
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        InMobiSdk.updateGDPRConsent(getConsent(AppContextProvider.getAppContext()));
    }

    /** The consent object that InMobi reads: whether GDPR applies and whether the user consented. */
    private JSONObject getConsent(Context ctx) {
        JSONObject consent = new JSONObject();
        try {
            consent.put("gdpr_consent_available", PrivacyInfo.getInstance().isAllowPersonalAds(ctx));
            // gdpr is sent as a string: "1" inside the EEA and "0" elsewhere.
            consent.put("gdpr", PrivacyInfo.getInstance().isLocationEea(ctx) ? "1" : "0");
        } catch (JSONException e) {
            LogUtil.LogE(TAG + "consent " + e);
        }
        return consent;
    }
}
