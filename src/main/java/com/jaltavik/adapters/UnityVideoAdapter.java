/*
 * Loads and shows a Unity Ads video through a single placement. startRequestAd initializes the SDK
 * with the app id and, once that succeeds, loads the placement. The load listener sets the shared
 * adLoaded flag that isLoaded reports. startShowAd plays the ad, and its show listener turns
 * start, click, completion and close into base-class notifications. adLoaded is cleared on init
 * success, show, timeout and cache clearing, so each shown ad needs a new request.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;

import com.common.common.utils.SharedPreferencesUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import config.PlatConfig;
import config.AdzConfig;
import listener.AdEventCallback;
import util.LogUtil;

public class UnityVideoAdapter extends VideoAdapterBase {
    /**
     * True between a successful load and the next show, timeout, cache clear or new request; it
     * also stops a repeated load callback from reporting success twice.
     */
    private boolean adLoaded = false;

    public static final int JALTAVIK_ID = 642;
    /**
     * Second entry of adIdVals, set in startRequestAd and used by both the load call and the show
     * call.
     */
    private String placementId = null;

    public UnityVideoAdapter(Context context, AdzConfig adzConfig, PlatConfig jaltaVikConfig, AdEventCallback adListener) {
        super(context, adzConfig, jaltaVikConfig, adListener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(jaltaVikConfig.platId + "------Unity Video " + msg);
    }

    /**
     * Uses a 60000 ms show timeout until the UNITY_IS_SHOW_FLAG preference is true, after which
     * the base class timeout applies.
     */
    @Override
    public int getShowOutTime() {
        if (!SharedPreferencesUtil.getInstance().getBoolean("UNITY_IS_SHOW_FLAG", false)) {
            log("getShowOutTime unity set 60 s");
            return 60000;
        }

        return super.getShowOutTime();
    }

    @Override
    public boolean isLoaded() {
        log("isLoaded" + adLoaded);
        return adLoaded;
    }

    @Override
    public void onFinishClearCache() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        adLoaded = false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Drops any loaded state and ends the adapter through finish().
     */
    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        adLoaded = false;
        finish();
    }

    @Override
    public boolean startRequestAd() {
        // For example, "app,place" gives the app id "app" and the placement "place", while a lone
        // "app" is refused.
        String[] ids = jaltaVikConfig.adIdVals.split(",");
        // both the app id and the placement id are required
        if (ids.length < 2) {
            return false;
        }

        String appid = ids[0];
        placementId = ids[1];

        // Returns true once initialization is requested. A failed init reports a request
        // failure.
        UnityInitManager.getInstance().initSDK(ctx, appid, new BaseSdkInitManager.SdkInitCallback() {
            @Override
            public void onInitSucceed(Object value) {
                log("广告正在请求 placementId:" + placementId);
                adLoaded = false;
                UnityAds.load(placementId, mUnityLoadListener);
            }

            @Override
            public void onInitFail(Object value) {
                notifyRequestAdFail("init fail");
            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("startShowAd:" + placementId);
                UnityAds.show((Activity) ctx, placementId, mUnityShowListener);
            }
        });
        // The flag is cleared right after the show is posted, before it actually runs on the UI
        // thread, so isLoaded reports false from this point on.
        adLoaded = false;
    }

    private IUnityAdsLoadListener mUnityLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placement) {
            log("onUnityAdsAdLoaded s " + placement);
            if (!adLoaded) {
                adLoaded = true;
                notifyRequestAdSuccess();
            }

        }

        @Override
        public void onUnityAdsFailedToLoad(String placement, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
            log("onUnityAdsFailedToLoad 广告 error :" + unityAdsLoadError.name());
            notifyRequestAdFail(message);
        }
    };

    private IUnityAdsShowListener mUnityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placement, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
            log("onUnityAdsShowFailure error: " + message);
            notifyCloseVideoAd();
        }

        @Override
        public void onUnityAdsShowStart(String placement) {
            log("onUnityAdsShowStart:" + placement);
            notifyVideoStarted();
        }

        @Override
        public void onUnityAdsShowClick(String placement) {
            log("onUnityAdsShowClick:" + placement);
            notifyClickAd();
        }

        // Completion and reward are reported only for the COMPLETED state; any other state still
        // reports the close.
        @Override
        public void onUnityAdsShowComplete(String placement, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            log("onUnityAdsShowComplete 广告关闭:" + placement);
            if (UnityAds.UnityAdsShowCompletionState.COMPLETED.equals(unityAdsShowCompletionState)) {
                log("video complete");
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }
    };
}
