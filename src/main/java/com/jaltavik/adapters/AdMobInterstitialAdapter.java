/*
 * Loads and shows an AdMob interstitial for one ad slot and turns the SDK callbacks into the base
 * adapter's notify events. startRequestAd resets the per-request flags and builds the unit id from
 * the config. It then starts the SDK through AdMobManager and loads on the UI thread. The load
 * callback stores the ad, its load time and its creative id, and attaches the show-time callbacks.
 * isLoaded reports ready only within an hour of that load, and startShowAd presents the stored ad.
 * ctx is cast to Activity throughout, so it must be one.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import config.PlatConfig;
import config.AdzConfig;
import listener.AdEventCallback;
import util.LogUtil;
import util.ReportManager;

/**
 * admob插页广告
 */
public class AdMobInterstitialAdapter extends BaseInterstitialAdapter {

    public static final int JALTAVIK_ID = 807;//平台id
    public static final int JALTAVIK_ID2 = 881;//平台id

    /**
     * 构造器
     */
    public AdMobInterstitialAdapter(Context context,
                                    AdzConfig interstitialConfig,
                                    PlatConfig platConfig,
                                    AdEventCallback interstitialListener) {
        super(context, interstitialConfig, platConfig, interstitialListener);
    }

    /**
     * Set by the first onAdLoaded after a request. Cleared on request start, load failure and
     * cache clear. While set, later onAdLoaded calls cannot replace the stored ad.
     */
    private boolean interstitialLoaded = false;
    /**
     * isShow and isClick limit show and click notifications to one each per request;
     * startRequestAd clears both.
     */
    private boolean isShow = false;
    private boolean isClick = false;
    private InterstitialAd mInterstitialAd;
    /**
     * Load time in epoch seconds. Zero means nothing has loaded yet, which isReadyShow treats as
     * ready.
     */
    private long mInterLoadedTime = 0L;
    private String mPid;

    /**
     * Maximum age of a loaded ad in seconds, compared against second-resolution timestamps: 60 *
     * 60 = 3600.
     */
    private static long ONE_HOUR_TIME = 60 * 60;

    @Override
    public boolean isLoaded() {
        // Both must hold: a load has succeeded and the ad is no older than an hour.
        return interstitialLoaded && isReadyShow();
    }

    private AdRequest getRequest() {
        // Built fresh for each load from the shared factory, using the current mPid.
        return AdRequestFactory.getInstance().getRequest(ctx, null, mPid);
    }

    private boolean isReadyShow() {
        long nowTime = System.currentTimeMillis() / 1000;
        long showT = nowTime - mInterLoadedTime;
        LogUtil.LogE("showInterstitial time : " + showT);
        // Example: an ad loaded at 1000 s and checked at 4700 s gives showT 3700, above 3600, so
        // it counts as expired; at 4500 s (3500) it is still ready.
        if (mInterLoadedTime != 0) {
            if (showT > ONE_HOUR_TIME) {
                LogUtil.LogE("showInterstitial over time  ");
                return false;
            }
        }
        return true;
    }

    private InterstitialAdLoadCallback mInterAdLoadListener = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            // Only the first load after a reset is accepted; later callbacks are ignored until
            // startRequestAd clears the flag.
            if (!interstitialLoaded) {
                interstitialLoaded = true;
                log(" Loaded");
                mInterstitialAd = interstitialAd;
                // Recorded in seconds to match isReadyShow.
                mInterLoadedTime = System.currentTimeMillis() / 1000;
                if (mInterstitialAd != null) {
                    String creativeId = mInterstitialAd.getResponseInfo().getResponseId();
                    log("creativeId:" + creativeId);
                    setCreativeId(creativeId);
                }
                notifyRequestAdSuccess();
                ReportManager.getInstance().reportAdSuccess();
                // Show-time callbacks are attached to each loaded ad, so they exist only once a
                // load has succeeded.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        log(" Closed");
                        notifyCloseAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        log(" onAdFailedToShowFullScreenContent");
                        notifyShowAdError(adError.getCode(), adError.getMessage());
                    }

                    @Override
                    public void onAdImpression() {
                        log(" onAdImpression");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        log(" Opened");
                        // Guarded so that repeated open callbacks in one request notify only once.
                        if (!isShow) {
                            notifyShowAd();
                            isShow = true;
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        log(" onAdClicked");
                        if (!isClick) {
                            notifyClickAd();
                            isClick = true;
                        }
                    }
                });
            }
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // Clears the flag so isLoaded reports false after a failed load.
            interstitialLoaded = false;
            log("FailedToLoad = " + loadAdError.getCode()+" "+loadAdError.getMessage());
            notifyRequestAdFail("FailedToLoad = " + loadAdError.getCode());
            ReportManager.getInstance().reportErrorMsg(new ReportManager.ErrorInfo(loadAdError.getCode(), loadAdError.getMessage()));
        }
    };

    private void log(String msg) {
        String middle = "Interstitial";
        // Only the adz code INTERSTITAL3 gets the Home label; every other slot logs as
        // Interstitial.
        if (TextUtils.equals("INTERSTITAL3", adzConfig.adzCode)) {
            middle = "Home Interstitial";
        }
        String tag = jaltaVikConfig.platId + "------A4g " + middle;
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // The flags are reset before any check can fail, so a rejected request also leaves
        // isLoaded false.
        interstitialLoaded = false;
        isShow = false;
        isClick = false;
        // adIdVals needs at least two comma-separated parts. The unit id is the first two rejoined
        // with a comma, so "a,b,c" yields "a,b" and "a" fails the request.
        String[] adIds = jaltaVikConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }
        mPid = adIds[0]+","+adIds[1];
        log("pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // Returns true once init has started. The load result arrives later through
        // mInterAdLoadListener, and an init failure arrives as a request failure.
        AdMobManager.getInstance().initSDK(ctx, "", new BaseSdkInitManager.SdkInitCallback() {
            @Override
            public void onInitSucceed(Object data) {
                // The load is skipped without any notification if the Activity is finishing by the
                // time init succeeds.
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    log("loadInters mInterstitialAd : " + mInterstitialAd);
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The load call is issued on the main thread.
                            InterstitialAd.load(ctx, mPid, getRequest(),
                                    mInterAdLoadListener);
                        }
                    });
                }
            }

            @Override
            public void onInitFail(Object data) {
                notifyRequestAdFail("init fail");
            }
        });
        return true;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }


    @Override
    public void startShowAd() {
        log(" startShowAd  ");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Does nothing if no ad is stored, for example after a failed load or
                    // onFinishClearCache.
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show((Activity) ctx);
                    }
                }
            });
        }
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        interstitialLoaded = false;
        if (mInterAdLoadListener != null) {
            // Drops the references held for this request.
            mInterAdLoadListener = null;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }
}
