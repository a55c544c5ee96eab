/*
 * Adapts Maticoo interstitials to the base interstitial adapter. startRequestAd reads an app key
 * and placement id from the config, then asks MaticooInitManager to initialise. Loading starts
 * only in the init success callback. Load, display, click and close events flow from the placement
 * listener to the base notify methods, and readiness is always asked of the SDK by placement id.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;

import config.AdzConfig;
import config.PlatConfig;
import listener.AdEventCallback;
import com.maticoo.sdk.ad.interstitial.InterstitialAd;
import com.maticoo.sdk.ad.interstitial.InterstitialAdListener;
import com.maticoo.sdk.ad.utils.error.Error;

import util.LogUtil;

//Maticoo Interstitial
public class MaticooInterstitialAdapter extends BaseInterstitialAdapter {

    public final static int JALTAVIK_ID = 258;
    /**
     * This text follows platId in every log line.
     */
    private static final String TAG = "------ZMaticoo Interstitial ";
    private String mPid;

    public MaticooInterstitialAdapter(Context ctx, AdzConfig adzConfig, PlatConfig jaltaVikConfig, AdEventCallback jaltaVikListener) {
        super(ctx, adzConfig, jaltaVikConfig, jaltaVikListener);
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("startRequestAd ");
        // adIdVals is read as "appKey,placementId". For example, "k,p1" sets mPid to "p1".
        String[] keys = jaltaVikConfig.adIdVals.split(",");
        if (keys.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String appKey = keys[0];
        mPid = keys[1];

        // Returns true at once; an init failure is reported later through notifyRequestAdFail, and
        // success leads to loadInter.
        MaticooInitManager.getInstance().initSDK(this.ctx, appKey, new BaseSdkInitManager.SdkInitCallback() {
            @Override
            public void onInitSucceed(Object object) {
                loadInter();
            }

            @Override
            public void onInitFail(Object msg) {
                notifyRequestAdFail("init fail");
            }
        });

        return true;
    }

    private void loadInter() {
        // The listener is registered for the placement before loadAd, so the load result reaches
        // this adapter.
        InterstitialAd.setAdListener(mPid, mInterstitialAdListener);
        InterstitialAd.loadAd(mPid);
    }

    @Override
    public boolean isLoaded() {
        return InterstitialAd.isReady(mPid);
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread. If the ad is not ready, nothing is
                // shown and no event is sent.
                if (isLoaded()) {
                    InterstitialAd.showAd(mPid);
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The SDK placement is destroyed first, then the listener field is cleared, so a later
        // loadInter would register no listener.
        InterstitialAd.destroy(mPid);
        if (mInterstitialAdListener != null)
            mInterstitialAdListener = null;
    }

    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onAdLoadSuccess(String placementId) {
            log("onAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(String placementId, Error error) {
            // Stays empty when the SDK passes no error object.
            String msg = "";
            if (error != null) {
                msg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdLoadFailed " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdDisplayed(String placementId) {
            log("onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(String placementId, Error error) {
            String msg = "";
            if (error != null) {
                msg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdDisplayFailed " + msg);
            // A display failure is reported as a show error with code 0 and then as a close, so
            // callers waiting for a close are released.
            notifyShowAdError(0, msg);
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(String placementId) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(String placementId) {
            log("onAdClosed ");
            notifyCloseAd();
        }

    };

    private void log(String msg) {
        LogUtil.LogDByDebug(jaltaVikConfig.platId + TAG + msg);
    }

}
