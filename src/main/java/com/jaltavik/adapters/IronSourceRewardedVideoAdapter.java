/*
 * Loads and shows IronSource demand-only rewarded videos for one instance id and forwards the
 * video callbacks to the base adapter's notify events. startRequestAd parses the config and
 * declines when IronSourceManager is in mediation mode; otherwise it loads through the manager
 * after SDK init. Readiness checks and showing query IronSource directly by the stored instance
 * id. Activity pause and resume are passed through to IronSource, so ctx must be an Activity.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;

import config.PlatConfig;
import config.AdzConfig;
import listener.AdEventCallback;
import util.LogUtil;

/**
 * IronSource 激励视频广告
 */
public class IronSourceRewardedVideoAdapter extends VideoAdapterBase {

    public static final int JALTAVIK_ID = 647;// 平台id

    /**
     * Set by startRequestAd; isLoaded and startShowAd use it, so they depend on an earlier request
     * having parsed the config.
     */
    private String mInstanceID;

    /**
     * 构造器
     */
    public IronSourceRewardedVideoAdapter(Context context,
                                    AdzConfig adzConfig,
                                    PlatConfig platConfig,
                                    AdEventCallback videoListener) {
        super(context, adzConfig, platConfig, videoListener);

    }
    private void log(String msg) {
        String tag = jaltaVikConfig.platId + "------Ironsource Video ";
        LogUtil.LogDByDebug(tag + msg);
    }

    /**
     * 是否有缓存
     */
    @Override
    public boolean isLoaded() {
        // Asks the SDK directly; the adapter keeps no loaded flag of its own.
        return IronSource.isISDemandOnlyRewardedVideoAvailable(mInstanceID);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    /**
     * 加载广告超时回调
     */
    @Override
    public void requestTimeOut() {
        // Only logs; nothing is cancelled here.
        log("requestTimeOut");
    }

    /**
     * 当activity的onPause回调会执行
     */
    @Override
    public void onPause() {
        IronSource.onPause((Activity)ctx);
    }

    /**
     * 当activity的onResume回调会执行
     */
    @Override
    public void onResume() {
        IronSource.onResume((Activity)ctx);
    }

    /**
     * 加载广告
     */
    @Override
    public boolean startRequestAd() {
        // adIdVals must read "appKey,instanceId". Fewer than two parts, or an empty part, fails the
        // request.
        String[] adIds = jaltaVikConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }
        String appKey = adIds[0];
        mInstanceID = adIds[1];
        log("广告开始 pid : " + mInstanceID);
        // This check matters for a leading empty part such as ",abc". A trailing one such as
        // "key," is already dropped by split and fails the length check.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(mInstanceID)) {
            return false;
        }
        // ctx must be a live Activity; otherwise the request returns false.
        if (!(ctx == null || ((Activity) ctx).isFinishing())) {
            // In mediation mode this demand-only path declines the request.
            if (IronSourceManager.getInstance().isMediationMode()) {
                return false;
            }
            // Loading starts only after init succeeds. A failed init reports a request failure.
            IronSourceManager.getInstance().initSDK(ctx, appKey, new BaseSdkInitManager.SdkInitCallback() {
                @Override
                public void onInitSucceed(Object data) {
                    // Results come back through rewardedVideoListener.
                    IronSourceManager.getInstance().loadRewardedVideo(mInstanceID, rewardedVideoListener);
                }

                @Override
                public void onInitFail(Object data) {
                    notifyRequestAdFail("init fail");
                }
            });
        } else {
            return false;
        }
        // True means init was started; the outcome arrives asynchronously.
        return true;
    }

    /**
     * 展示广告
     */
    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Availability is checked again on the UI thread, so a stale show call does
                    // nothing. Any exception from the show is logged and not rethrown.
                    if (IronSource.isISDemandOnlyRewardedVideoAvailable(mInstanceID)){
                        try {
                            IronSource.showISDemandOnlyRewardedVideo(mInstanceID);
                        }catch (Exception e){
                            log("show error:"+e.toString());
                        }
                    }
                }
            });
        }
    }


    /**
     * Maps each IronSource callback to one adapter event and is handed to the manager on every
     * load.
     */
    public IronSourceManager.RewardedVideoListener rewardedVideoListener = new IronSourceManager.RewardedVideoListener() {

        @Override
        public void onRewardedVideoAdLoadSuccess(String adUnit) {
            log("onRewardedVideoAdLoadSuccess:" + adUnit);
            notifyRequestAdSuccess();
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String adUnit, IronSourceError error) {
            log("onRewardedVideoAdLoadFailed:" + adUnit + " error:" + error.getErrorMessage());
            notifyRequestAdFail(error.getErrorMessage());
        }

        @Override
        public void onRewardedVideoAdOpened(String adUnit) {
            log("onRewardedVideoAdOpened:" + adUnit);
            notifyVideoStarted();
        }

        @Override
        public void onRewardedVideoAdShowFailed(String adUnit, IronSourceError error) {
            log("onRewardedVideoAdShowFailed：:" + adUnit + " error:" + error.getErrorMessage());
            // A show failure is reported as a close, so the caller sees the video end with no
            // reward event.
            notifyCloseVideoAd();
        }

        @Override
        public void onRewardedVideoAdClosed(String adUnit) {
            log("onRewardedVideoAdClosed:" + adUnit);
            notifyCloseVideoAd();
        }

        @Override
        public void onRewardedVideoAdClicked(String adUnit) {
            log("onRewardedVideoAdClicked:" + adUnit);
            notifyClickAd();
        }

        @Override
        public void onRewardedVideoAdRewarded(String adUnit) {
            log("onRewardedVideoAdRewarded:" + adUnit);
            // The video is marked completed before the reward is sent, and the reward string is
            // empty.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onAdFailedToLoad(int errorCode,String errorMsg) {

        }

        @Override
        public void onAdFailedToShow(int errorCode,String errorMsg) {

        }
    };
}
