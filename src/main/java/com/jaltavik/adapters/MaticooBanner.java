/*
 * Adapts the Maticoo banner SDK to the shared banner adapter base. startRequestAd reads an app id
 * and a placement id from the config, makes sure the SDK is initialized and calls loadBanner,
 * which builds a non-refreshing BannerAd wired to mBannerAdListener. A successful load only keeps
 * the returned view in bannerView; startShowBannerAd later moves it into the container on the UI
 * thread, and onFinishClearCache removes and destroys the ad.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import config.AdzConfig;
import config.PlatConfig;
import listener.AdEventCallback;
import com.maticoo.sdk.ad.banner.BannerAd;
import com.maticoo.sdk.ad.banner.BannerAdListener;
import com.maticoo.sdk.ad.banner.BannerAdOptions;
import com.maticoo.sdk.ad.utils.error.Error;
import util.LogUtil;

public class MaticooBanner extends BaseBannerAdapter {
    // 广告id
    public static final int JALTAVIK_ID = 258;

    private BannerAd mBannerAd;//专属Banner广告实例
    private View bannerView;

    private static final String TAG = "------ZMaticoo Banner ";

    public MaticooBanner(ViewGroup adsContainer, Context ctx, AdzConfig adzConfig, PlatConfig platConfig, AdEventCallback adEventCallback) {
        super(adsContainer, ctx, adzConfig, platConfig, adEventCallback);
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("startRequestAd ");

        // adIdVals must hold at least two comma-separated values, app id first and placement id
        // second, e.g. "appA,place1" gives appId "appA" and pid "place1"; any further values are
        // ignored.
        String[] idsVal = jaltaVikConfig.adIdVals.split(",");
        if (idsVal.length < 2) {
            log("参数配置错误 ");
            return false;
        }

        final String appId = idsVal[0];
        final String pid = idsVal[1];

        // When the init manager reports the SDK as not initialized, init is started with no
        // callback and this request returns false without loading; a later request can load once
        // init has completed.
        if (!MaticooInitManager.getInstance().isInit()) {
            MaticooInitManager.getInstance().initSDK(ctx, appId, null);
            return false;
        }

        loadBanner(pid);

        return true;
    }

    private void loadBanner(String pid) {
        //创建广告实例
        BannerAdOptions bannerAdOptions = new BannerAdOptions.Builder(pid)
                .setAutoRefresh(false)
                .build();
        // A new BannerAd is created on every request with auto refresh off, so each banner load
        // comes from one of this adapter's own requests.
        mBannerAd = new BannerAd(ctx, bannerAdOptions);
        mBannerAd.setAdListener(mBannerAdListener);
        mBannerAd.loadAd();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");
        // The SDK ad is removed and destroyed only while rootView is also set; the cached view is
        // dropped either way, so a later show cannot reuse it.
        if (mBannerAd != null && rootView != null) {
            rootView.removeView(mBannerAd);
            mBannerAd.destroy();
            mBannerAd = null;
        }

        if (bannerView != null) {
            bannerView = null;
        }
    }

    private BannerAdListener mBannerAdListener = new BannerAdListener() {
        @Override
        //广告加载成功
        public void onBannerAdReady(String requestId, View adView) {

            // Callbacks after a timeout or while the Activity is finishing are ignored; a ready
            // callback with a null view counts as a load failure.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            if (adView != null) {
                log("onBannerAdReady ");
                bannerView = adView;
                notifyRequestAdSuccess();
            } else {
                log("onBannerAdFailed ");
                notifyRequestAdFail("view is null");
            }

        }

        @Override
        //广告加载失败
        public void onBannerAdFailed(String placementId, Error error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // The error code and message go only to the debug log; the failure notification itself
            // carries an empty message.
            String errorMsg = "";
            if (error != null) {
                errorMsg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }

            log("onBannerAdFailed " + errorMsg);
            notifyRequestAdFail("");
        }

        @Override
        //广告被点击
        public void onBannerAdClicked(String requestId) {
            log("onBannerAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onBannerAdShow(String placementId) {
            // Only logs; the show is notified from startShowBannerAd when the view is added to the
            // container.
            log("onBannerAdShow ");
        }

        @Override
        public void onBannerAdShowFailed(String placementId, final Error error) {
            log("onBannerAdShowFailed: " + error.getCode() + ", message: " + error.getMessage());
            notifyShowAdError(error.getCode(), error.getMessage());

        }

        @Override
        //广告关闭
        public void onBannerAdClosed(String requestId) {
            log("onBannerAdClosed: " + requestId);
        }

    };

    @Override
    public void startShowBannerAd() {
        log(" startShowBannerAd");
        // The view is added on the UI thread, and nothing is shown or notified when no view has
        // been loaded.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null) {
                    showBannerView(bannerView);
                    notifyShowAd();
                }
            }
        });

    }

    private void showBannerView(View adView) {
        // An Android View can have only one parent, so the banner view is detached from any
        // previous parent before addAdView inserts it.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        addAdView(adView);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(jaltaVikConfig.platId + TAG + msg);
    }

}
