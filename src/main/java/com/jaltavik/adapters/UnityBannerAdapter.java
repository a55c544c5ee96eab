/*
 * Shows a Unity Ads banner. startRequestAd splits adIdVals into game id and placement id, starts
 * UnityInitManager when the SDK is not initialized, and otherwise sizes, creates and loads a
 * BannerView. The listener keeps the loaded view unless the request timed out or the activity is
 * finishing, and startShowBannerAd adds that view at the bottom center using the size chosen at
 * request time. onFinishClearCache destroys the view and drops the listener.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.utils.DensityUtil;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import config.AdzConfig;
import config.PlatConfig;
import listener.AdEventCallback;
import util.LogUtil;
import util.PrivacyInfo;

public class UnityBannerAdapter extends BaseBannerAdapter {
    public static final int JALTAVIK_ID = 642;//Unity的广告平台id固定为642
    /**
     * Created for each request; the view actually shown is the one handed to onBannerLoaded.
     */
    private BannerView mBannerView;
    /**
     * Chosen in startRequestAd and read in startShowBannerAd, so a show relies on an earlier
     * request.
     */
    private UnityBannerSize bannerSize;
    private BannerView loadAdView;
    private String placementId = null;

    public UnityBannerAdapter(ViewGroup parent, Context ctx, AdzConfig adzConfig,
                              PlatConfig jaltaVikConfig, AdEventCallback listener) {
        super(parent, ctx, adzConfig, jaltaVikConfig, listener);
    }

    private BannerView.IListener mUnityBannerListener = new BannerView.Listener() {

        @Override
        public void onBannerLoaded(BannerView bannerView) {
            // Late callbacks after a timeout or while the activity is finishing are dropped so no
            // success is reported.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()
                    || bannerView == null) {
                return;
            }
            log("onUnityBannerLoaded 请求成功:");
            loadAdView = bannerView;
            // The loaded view gets a white background before it is reported as ready.
            loadAdView.setBackgroundColor(Color.WHITE);
            notifyRequestAdSuccess();
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // errorInfo is read without a null check, and the same message is passed on as the
            // failure reason.
            log("onUnityBannerUnloaded: " + errorInfo.errorCode + ", " + errorInfo.errorMessage);
            notifyRequestAdFail(errorInfo.errorMessage);
        }

        @Override
        public void onBannerClick(BannerView bannerView) {
            log("onUnityBannerClick :");
            notifyClickAd();
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
            log("onBannerLeftApplication :");
            // Leaving the application is reported in the same way as a click.
            notifyClickAd();
        }

        @Override
        public void onBannerShown(BannerView bannerView) {
            log("onBannerShown :");
            notifyShowAd();
        }

    };

    /**
     * Width and height are in dp: a phone uses the screen width converted by DensityUtil.px2dip
     * and a height of 50, landscape narrows the width to 320, and a pad uses 728 with the height
     * from PrivacyInfo. isPadSize is checked first, so a pad in landscape still gets 728.
     */
    private UnityBannerSize getBannerSize() {
        int orientation = ctx.getResources().getConfiguration().orientation;
        int width = DensityUtil.getScreenWidth(ctx);
        width = DensityUtil.px2dip(ctx, width);
        int height = 50;
        if (isPadSize) {
            width = 728;
            height = PrivacyInfo.getInstance().getPadBannerHeight(ctx);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = 320;
        }
        return new UnityBannerSize(width, height);
    }

    @Override
    public boolean startRequestAd() {
        // appid,placementId
        String[] valueParts = jaltaVikConfig.adIdVals.split(",");
        // Expects "gameId,placementId"; fewer than two parts fails the request.
        if (valueParts.length >= 2) {
            String gameId = valueParts[0];
            placementId = valueParts[1];

            // While the SDK is not initialized, init is started and this request returns false, so
            // a banner can only load on a later request.
            if (!UnityInitManager.getInstance().isInit()) {
                UnityInitManager.getInstance().initSDK(ctx, gameId, null);
                return false;
            }

            log("广告开始请求 placementId:" + placementId);
            bannerSize = getBannerSize();
            // ctx is cast to Activity here, so this adapter needs an Activity context.
            mBannerView = new BannerView((Activity) ctx, placementId, bannerSize);
            mBannerView.setListener(mUnityBannerListener);
            mBannerView.load();
            return true;
        }
        return false;
    }

    @Override
    public void startShowBannerAd() {
        log(" startShowBannerAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (loadAdView != null) {
                        // The dp size chosen at request time is converted back to pixels, so the
                        // container matches the size the banner was loaded with.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                DensityUtil.dip2px(ctx, bannerSize
                                        .getWidth()), DensityUtil
                                .dip2px(ctx, bannerSize.getHeight()));
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        addAdView(loadAdView, layoutParams);
                    }
                }
            });
        }
    }

    @Override
    public void onFinishClearCache() {
        // The listener is dropped first, then the BannerView has its listener cleared before
        // destroy so no callback reaches this adapter afterwards.
        if (mUnityBannerListener != null) {
            mUnityBannerListener = null;
        }
        if (mBannerView != null) {
            mBannerView.setListener(null);
            mBannerView.destroy();
            mBannerView = null;
        }
        if (loadAdView != null) {
            loadAdView = null;
        }
    }

    private void log(String logInfo) {
        LogUtil.LogDByDebug(jaltaVikConfig.platId + "------Unity Banner " + logInfo);
    }
}
