/*
 * Loads and shows a rewarded video through the Maticoo SDK, keyed by the placement id in mPid.
 * startRequestAd splits the config into an init id and mPid, initializes through
 * MaticooInitManager, and on success loadVideo registers mRewardedVideoListener and starts the
 * load. That listener turns SDK callbacks into base notify calls. isLoaded, startShowAd and
 * onFinishClearCache all address the SDK by mPid, so startRequestAd must have run first to set it.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.ad.video.RewardedVideoAd;
import com.maticoo.sdk.ad.video.RewardedVideoListener;

import config.AdzConfig;
import config.PlatConfig;
import listener.AdEventCallback;
import util.LogUtil;

public class MaticooRewardedVideoAdapter extends VideoAdapterBase {

    public final static int JALTAVIK_ID = 258;
    private final static String TAG = "------ZMaticoo Video ";

    /**
     * The reward callback reports both reward and completion; onRewardedVideoAdCompleted and
     * onRewardedVideoAdShowed report nothing.
     */
    private RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdLoadSuccess(String placementId) { //广告数据加载成功回调
            log("onRewardedVideoAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String placementId, Error error) { //广告数据加载失败回调
            // With a null error the failure is still reported, with an empty message.
            String errMsg = "";
            if (error != null) {
                errMsg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onRewardedVideoAdLoadFailed " + errMsg);
            notifyRequestAdFail(errMsg);
        }

        @Override
        public void onRewardedVideoAdShowed(String placementId) { //广告展示成功回调

        }

        @Override
        public void onRewardedVideoAdShowFailed(String placementId, Error error) { //广告展示失败回调
            // A show failure is reported as a close, so the caller leaves the ad with no reward.
            notifyCloseVideoAd();

        }

        @Override
        public void onRewardedVideoAdStarted(String placementId) { //广告播放开始回调
            log("onRewardedVideoAdStarted ");
            notifyVideoStarted();
        }

        @Override
        public void onRewardedVideoAdClosed(String placementId) {//广告关闭回调
            log("onRewardedVideoAdClosed ");
            // The close is posted to the main looper 150 ms later instead of being reported
            // inline, so it runs on the main thread after this callback has returned.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyCloseVideoAd();
                }
            }, 150);
        }

        @Override
        public void onRewardedVideoAdCompleted(String placementId) {//广告播放完成回调

        }

        @Override
        public void onRewardedVideoAdClicked(String placementId) {//广告点击回调
            log("onRewardedVideoAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onRewardedVideoAdRewarded(String placementId) {//广告发放奖励回调
            log("onRewardedVideoAdRewarded ");
            // The reward is notified before completion.
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }
    };

    private String mPid;

    public MaticooRewardedVideoAdapter(Context ctx, AdzConfig adzConfig, PlatConfig platConfig, AdEventCallback adStateCallback) {
        super(ctx, adzConfig, platConfig, adStateCallback);
    }

    private void loadVideo() {
        log("loadVideo ");
        // The listener is registered for this placement before loadAd, so the load result reaches
        // it.
        RewardedVideoAd.setAdListener(mPid, mRewardedVideoListener);
        RewardedVideoAd.loadAd(mPid);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Destroys the SDK's ad for mPid and drops this adapter's listener reference.
        RewardedVideoAd.destroy(mPid);
        mRewardedVideoListener = null;
    }

    /**
     * 判断视频加载是否成功
     */
    @Override
    public boolean isLoaded() {
        // mPid stays null until startRequestAd has parsed the config.
        return RewardedVideoAd.isReady(mPid);
    }

    @Override
    public boolean startRequestAd() {
        // ctx must be an Activity; with no context, or a finishing activity, no request starts.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("startRequestAd ");
        // The config is read as "adId,pid", e.g. "a1,p2" initializes the SDK with "a1" and loads
        // placement "p2"; further entries are ignored, and fewer than two reject the request.
        String[] configIds = jaltaVikConfig.adIdVals.split(",");
        if (configIds.length < 2) {
            log("参数配置错误 ");
            return false;
        }

        String adId = configIds[0];
        mPid = configIds[1];

        MaticooInitManager.getInstance().initSDK(ctx, adId, new BaseSdkInitManager.SdkInitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                loadVideo();
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail("init fail");
            }
        });


        // True only means initialization was requested; the load result comes through the
        // listener.
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing())
            return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the ad is not ready when the runnable runs, nothing is shown and no callback
                // fires.
                if (isLoaded()) {
                    RewardedVideoAd.showAd(mPid);
                }
            }
        });
    }


    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(jaltaVikConfig.platId + TAG + msg);
    }
}
