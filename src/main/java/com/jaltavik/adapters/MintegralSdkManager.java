/*
 * Singleton init manager for Mintegral: initPlatforSDK splits the key, pushes consent and the age
 * flag, then calls MBridgeSDK.init with the app id and key, and its listener settles the base
 * class's state. updatePrivacyStates reads PrivacyInfo and AgeRestrictionUtil each time it runs,
 * so it can be called again after init when they change.
 */
package com.jaltavik.adapters;

import android.content.Context;

import com.common.common.AppContextProvider;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import util.AgeRestrictionUtil;
import util.PrivacyInfo;

/**
 * Initialises the Mintegral SDK once, from the whole adIdVals "appId,appKey[,unitId]", and pushes the
 * user's consent and age restriction to it.
 */
public class MintegralSdkManager extends BaseSdkInitManager {

    private static MintegralSdkManager instance;

    private MintegralSdkManager() {
        TAG = "MintegralSdkManager ";
    }

    public static synchronized MintegralSdkManager getInstance() {
        if (instance == null) {
            instance = new MintegralSdkManager();
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        String[] ids = FIRSTID.split(",");
        // A key such as "111" has only one part, so the attempt fails at once and a later initSDK
        // may try again; a third part is ignored here.
        if (ids.length < 2) {
            OnInitFaile("adIdVals without app id and app key: " + FIRSTID);
            return;
        }
        // Privacy is set before init, so the SDK starts with the user's current consent and age
        // flag.
        updatePrivacyStates();
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        sdk.init(sdk.getMBConfigurationMap(ids[0], ids[1]), context, new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void onInitFail(String errorMsg) {
                initErrorMsg = errorMsg;
                OnInitFaile(errorMsg);
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        Context ctx = AppContextProvider.getAppContext();
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        sdk.setConsentStatus(ctx, PrivacyInfo.getInstance().isAllowPersonalAds(ctx) ? 1 : 0);
        sdk.setCoppaStatus(ctx, AgeRestrictionUtil.isAgeRestrictedUser());
    }
}
