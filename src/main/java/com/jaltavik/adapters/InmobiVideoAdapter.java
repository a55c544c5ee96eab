/*
 * Requests an InMobi interstitial and plays it as a rewarded video, relaying the SDK's callbacks
 * to the base class's notify methods. startRequestAd reads the app and placement ids from the
 * config and starts SDK init through InMobiSdkManager. When init succeeds, it builds an
 * InMobiInterstitial bound to adListener on the UI thread and loads it. Load results are reported
 * only while the request has not timed out and the Activity is alive. isShow is shared between the
 * listener and startShowAd so an ad that is already on screen is not shown again. ctx is cast to
 * Activity throughout, so the context passed in must be an Activity.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

import listener.AdEventCallback;
import config.AdzConfig;
import config.PlatConfig;
import util.LogUtil;

public class InmobiVideoAdapter extends VideoAdapterBase {
    public static final int JALTAVIK_ID = 106;
    private InMobiInterstitial mVideoAd = null;
    private Long mPid;
    /**
     * True from onAdDisplayed until the ad is dismissed, the user leaves the app, or a new request
     * starts; while true, startShowAd does nothing.
     */
    private boolean isShow = false;

    private InterstitialAdEventListener adListener = new InterstitialAdEventListener() {
        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            isShow = false;
            log("onAdDismissed");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            log("onAdDisplayFailed");
            notifyRequestAdFail("onAdDisplayFailed");
        }

        @Override
        public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
            isShow = true;
            log("onAdDisplayed");
            notifyVideoStarted();
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
            log("onAdWillDisplay");
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            log("onRewardsUnlocked");
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            isShow = false;
            log("onUserLeftApplication");
        }

        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            log("onAdClickeds");
            notifyClickAd();
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            // A load that finishes after the request has timed out is ignored, so nothing is
            // reported once the timeout has been handled.
            if (isTimeOut) {
                return;
            }
            // Results are dropped while the Activity is finishing; this cast requires ctx to be an
            // Activity.
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                log("onAdLoadFailed");
                notifyRequestAdFail(inMobiAdRequestStatus.getMessage());
            }
        }

        @Override
        public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
            if (isTimeOut) {
                return;
            }
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                log("onAdLoadSucceeded");
                String creativeId = adMetaInfo.getCreativeID();
                log("creativeId:" + creativeId);
                // The creative id is stored before success is notified, so it is already set when
                // the success handling runs.
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            }
        }
    };

    public InmobiVideoAdapter(Context context, AdzConfig adzConfig, PlatConfig platConfig, AdEventCallback callback) {
        super(context, adzConfig, platConfig, callback);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes from the SDK; mVideoAd stays null until init succeeds and the UI-thread
        // runnable has built it, and it is null again after onFinishClearCache.
        return mVideoAd != null && mVideoAd.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (adListener != null) {
            adListener = null;
        }
        if (mVideoAd != null) {
            mVideoAd = null;
        }

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        // Cleared on every new request so the newly loaded ad can be shown.
        isShow = false;
        log("广告开始");
        String appId, pid;
        // adIdVals is expected as "appId,placementId", e.g. "abc,1234" gives appId "abc" and
        // placement 1234; further fields are ignored, and fewer than two fields returns false
        // before init.
        String[] adIds = jaltaVikConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }
        appId = adIds[0];
        pid = adIds[1];
        // Long.parseLong throws NumberFormatException if the placement id is not a plain integer.
        mPid = Long.parseLong(pid);
        log("pid : " + mPid);
        // Returns true once init is started. The load outcome arrives through adListener, and
        // onInitFail reports a request failure.
        InMobiSdkManager.getInstance().initSDK(ctx, appId, new BaseSdkInitManager.SdkInitCallback() {
            @Override
            public void onInitSucceed(Object result) {
                log("start request");
                ((Activity)ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mVideoAd = new InMobiInterstitial(ctx, mPid, adListener); // Bind listener
                        mVideoAd.load();
                    }
                });
            }

            @Override
            public void onInitFail(Object result) {
                notifyRequestAdFail("init fail");
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        if (isShow) {
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again inside the runnable because the posted run can happen
                // after the state has changed.
                if (isLoaded()) {
                    mVideoAd.show();
                }
            }
        });

    }

    private void log(String msg) {
        LogUtil.LogDByDebug(jaltaVikConfig.platId + "------Inmobi Video " + msg);
    }

}
