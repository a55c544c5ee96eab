/*
 * Singleton that initializes Unity Ads and applies its privacy flags. initPlatforSDK writes a GDPR
 * consent flag for users located in the EEA, then initializes with FIRSTID and passes the result
 * to the base OnInitSuccess or OnInitFaile. A failure's error and message are also kept for
 * getError and getMessage. updatePrivacyStates writes the non-behavioral flag from the
 * age-restriction check.
 */
package com.jaltavik.adapters;

import android.content.Context;

import com.common.common.AppContextProvider;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import util.AgeRestrictionUtil;
import util.PrivacyInfo;

public class UnityInitManager extends BaseSdkInitManager {

    public static UnityInitManager instance = null;
    private static final String CHILD_DIRECTED_DATA_KEY = "user.nonbehavioral";

    /**
     * Set only when initialization fails and never cleared here, so they keep the last failure.
     */
    private UnityAds.UnityAdsInitializationError mError = null;
    private String mMessage;


    private UnityInitManager() {
        TAG = "UnityInitManager ";
    }

    public static UnityInitManager getInstance() {
        if (instance == null) {
            synchronized (UnityInitManager.class) {
                if (instance == null) {
                    instance = new UnityInitManager();
                }
            }
        }
        return instance;
    }

    public UnityAds.UnityAdsInitializationError getError() {
        return mError;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public void initPlatforSDK(Context context) {
        boolean isEEA = PrivacyInfo.getInstance().isLocationEea(context);
        boolean isAllowPersonalAds = PrivacyInfo.getInstance().isAllowPersonalAds(context);
        // Outside the EEA no consent metadata is written; inside it, consent is true only if
        // personalized ads are allowed.
        if (isEEA) {
            MetaData gdprMetaData = new MetaData(context);
            if (isAllowPersonalAds) {
                gdprMetaData.set("gdpr.consent", true);//set {bool: true}.
            } else {
                gdprMetaData.set("gdpr.consent", false);//set {bool: false}.
            }
            gdprMetaData.commit();
        }

        // The consent metadata is committed before initialize is called.
        UnityAds.initialize(context, FIRSTID, new IUnityAdsInitializationListener() {

            @Override
            public void onInitializationComplete() {
                OnInitSuccess("");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                initErrorMsg = message;
                mError = error;
                mMessage = message;
                OnInitFaile(initErrorMsg);
            }
        });
    }

    // 设置是否接收个性化广告
    public void setChildDirected(boolean childDirected, Context ctx) {
        // A null context is skipped silently, leaving the flag unchanged.
        if (ctx == null) {
            return;
        }
        // 设置子向用户
        MetaData metaData = new MetaData(ctx);
        metaData.set(CHILD_DIRECTED_DATA_KEY, childDirected);
        metaData.commit();

    }

    @Override
    public void updatePrivacyStates() {
        // Uses the application context, so this works without an activity.
        setChildDirected(AgeRestrictionUtil.isAgeRestrictedUser(), AppContextProvider.getAppContext());
    }

}
