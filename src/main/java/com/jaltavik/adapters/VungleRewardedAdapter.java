/*
 * Adapts a Vungle rewarded ad to VideoAdapterBase. startRequestAd splits the config into app id
 * and placement id and asks SdkManager to initialize with the app id. On init success, loadAd
 * creates a RewardedAd that is bound to the shared listener. That listener turns Vungle callbacks
 * into notify calls: load outcomes, impression as video start, reward as completion plus reward,
 * and end or play failure as close. startShowAd plays on the UI thread only when isLoaded reports
 * the ad is playable.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleError;

import config.AdzConfig;
import config.PlatConfig;
import listener.AdEventCallback;
import util.LogUtil;

public class VungleRewardedAdapter extends VideoAdapterBase {
    public static final int JALTAVIK_ID = 111;

    private String placementId = null;

    private RewardedAd mRewardedAd;
    /**
     * One listener instance is attached to every RewardedAd that loadAd creates, so its callbacks
     * act on whichever ad is current.
     */
    private RewardedAdListener mRewardedAdListener = new RewardedAdListener() {

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToLoad " + vungleError.getErrorMessage());
            notifyRequestAdFail(vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToPlay " + vungleError.getErrorMessage());
            // A playback failure is reported as a close, not as a request failure, since the
            // request itself already succeeded.
            notifyCloseVideoAd();
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            notifyVideoStarted();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {
        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // Falls back to an empty creative id when no ad object is supplied.
            setCreativeId(baseAd == null ? "" : baseAd.getCreativeId());
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdRewarded(@NonNull BaseAd baseAd) {
            log("onAdRewarded ");
            // Completion is signalled before the reward, and the reward carries an empty string.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {
        }
    };

    private void loadAd() {
        // Replaces any previous ad; placementId must already be set by startRequestAd.
        mRewardedAd = new RewardedAd(ctx, placementId, new AdConfig());
        mRewardedAd.setAdListener(mRewardedAdListener);
        mRewardedAd.load(null);
    }

    private void log(String log) {
        LogUtil.LogDByDebug(jaltaVikConfig.platId + "------Vungle Video " + log);
    }

    public VungleRewardedAdapter(Context context, AdzConfig adzConfig, PlatConfig platConfig, AdEventCallback listener) {
        super(context, adzConfig, platConfig, listener);
    }

    @Override
    public boolean isLoaded() {
        // Stays false until an ad has been created and the SDK reports it can play.
        return mRewardedAd != null && mRewardedAd.canPlayAd();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
    }

    @Override
    public boolean startRequestAd() {
        // Expects "appId,placementId"; extra parts are ignored, so "app1,pl9,x" uses "pl9" as the
        // placement.
        String[] ids = jaltaVikConfig.adIdVals.split(",");

        if (ids.length < 2) {
            return false;
        }
        String appId = ids[0];
        placementId = ids[1];
        log("广告开始 appId：" + appId + " placementId:" + placementId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        SdkManager.getInstance().initSDK(ctx, appId, new BaseSdkInitManager.SdkInitCallback() {

            @Override
            public void onInitFail(Object error) {
                notifyRequestAdFail("init fail");
            }

            @Override
            public void onInitSucceed(Object value) {
                loadAd();
            }
        });
        // True only means init was started; loading begins in onInitSucceed, and an init failure
        // reports a request failure.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread because playability can change between scheduling
                // and running.
                if (isLoaded()) {
                    mRewardedAd.play(ctx);
                }
            }
        });
    }
}
