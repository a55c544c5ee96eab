/*
 * Loads and shows a bottom-centred banner through MBBannerView. startRequestAd needs three
 * comma-separated ids and starts SDK init if it has not run. Otherwise it posts loadAd to the UI
 * thread, which sizes, configures and loads the view, and mBannerAdListener then reports success
 * or failure and records the creative id. startShowBannerAd later attaches the loaded view at the
 * stored bannerSize. The load step, the listener and the show step share mMBBannerView and
 * bannerSize, and onFinishClearCache detaches and releases the view and clears it and the listener
 * field.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.utils.DensityUtil;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import config.AdzConfig;
import config.PlatConfig;
import listener.AdEventCallback;
import util.LogUtil;
import util.PrivacyInfo;

public class MintegralBannerAdapter extends BaseBannerAdapter {
    public static final int JALTAVIK_ID = 661;
    /**
     * Log prefix. It is static, so every instance shares it, and log rewrites it from the config's
     * platId on each call.
     */
    private static String TAG = JALTAVIK_ID + "------Mintegral Banner ";

    private MBBannerView mMBBannerView;
    /**
     * Chosen in loadAd and reused by startShowBannerAd to size the layout.
     */
    private BannerSize bannerSize;

    public MintegralBannerAdapter(ViewGroup rootView, Context ctx, AdzConfig adzConfig, PlatConfig platConfig, AdEventCallback listener) {
        super(rootView, ctx, adzConfig, platConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        String appid = "", appkey = "", bannerid = "";
        String[] arrIds = jaltaVikConfig.adIdVals.split(",");
        // Fields are app id, app key and unit id, in that order; fewer than three fails the
        // request.
        if (arrIds.length >= 3) {
            appid = arrIds[0];
            appkey = arrIds[1];
            bannerid = arrIds[2];
        }else {
            return false;
        }


        log(" unitid: " + bannerid);
        // Only the app id and the unit id are checked for emptiness.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(bannerid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }


        // Init receives the whole adIdVals string rather than a single field; this request fails
        // and must be retried after init.
        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx,jaltaVikConfig.adIdVals,null);
            return false;
        }

        loadAd(bannerid);

        // true means the load was posted to the UI thread; the outcome arrives through
        // mBannerAdListener.
        return true;
    }

    @Override
    public void startShowBannerAd() {
        log(" startShowBannerAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view is null if no load has run or the cache was cleared, and then nothing
                // is attached.
                if (mMBBannerView != null) {
                    // Uses the size chosen when the banner was loaded, converted through
                    // DensityUtil.convertDimension.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.convertDimension(ctx,bannerSize.getWidth()),
                            DensityUtil.convertDimension(ctx,bannerSize.getHeight()));
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // The creative id is set again from the request id at show time, in addition
                    // to load success.
                    String creativeId = mMBBannerView.getRequestId();
                    setCreativeId(creativeId);
                    log("creativeId:" + creativeId);
                    addAdView(mMBBannerView,layoutParams);

                    log("bannerSize: " + bannerSize.getWidth() +", " + bannerSize.getHeight());
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        if (mBannerAdListener != null) {
            mBannerAdListener = null;
        }
        // The view is removed from the layout before release, so no released view stays attached.
        if (rootView != null && mMBBannerView != null) {
            rootView.removeView(mMBBannerView);
        }
        if (mMBBannerView != null) {
            // The listener is detached before release, so the view no longer holds this adapter's
            // listener.
            mMBBannerView.setBannerAdListener(null);
            mMBBannerView.release();
            mMBBannerView = null;
        }
    }

    @Override
    public void onPause() {
        if (mMBBannerView != null) {
            mMBBannerView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mMBBannerView != null) {
            mMBBannerView.onResume();
        }
    }

    /**
     * 根据手机适配大小
     */
    private BannerSize getBannerSize() {
        // A phone in portrait keeps the full screen width at 50 high, and in landscape the width
        // drops to 320. A tablet gets 728 wide with a height from PrivacyInfo, whatever the
        // orientation.
        int orientation = ctx.getResources().getConfiguration().orientation;
        int deviceW = DensityUtil.getScreenWidth(ctx);
        int bannerH = 50, bannerW = DensityUtil.px2dip(ctx,deviceW);
        if (isPadSize) {
            bannerW = 728;
            bannerH = PrivacyInfo.getInstance().getPadBannerHeight(ctx);
        }else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bannerW = 320;
        }
        return new BannerSize(5,bannerW,bannerH);
    }

    /**
     * 创建并加载 MBBannerView
     */
    private void loadAd(final String placementId) {
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The size is fixed at load time, and startShowBannerAd reuses it, so a later
                // rotation does not change the shown banner's layout.
                bannerSize = getBannerSize();
                mMBBannerView = new MBBannerView(ctx);
                mMBBannerView.init(bannerSize, "", placementId);
                // The close button, refresh time and listener are all set before load() so they
                // apply to this request.
                mMBBannerView.setAllowShowCloseBtn(false);
                mMBBannerView.setRefreshTime(0);
                mMBBannerView.setBannerAdListener(mBannerAdListener);
                mMBBannerView.load();
            }
        });
    }

    private void log(String log) {
        TAG = jaltaVikConfig.platId + "------Mintegral Banner ";
        LogUtil.LogDByDebug(TAG + log);
    }


    public BannerAdListener mBannerAdListener = new BannerAdListener() {
        @Override
        public void onLoadSuccessed(MBridgeIds ids) {
            // Results that arrive after a timeout or while the activity is finishing are dropped.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }

            // The view may already have been released by onFinishClearCache, and without it there
            // is no request id to read.
            if(mMBBannerView == null) {//空指针
                return;
            }
            log("id: " + ids + " onAdLoadSuccess 请求成功");

            String creativeId = mMBBannerView.getRequestId();
            log("creativeId:" + creativeId);
            setCreativeId(creativeId);

            notifyRequestAdSuccess();
        }

        @Override
        public void onLoadFailed(MBridgeIds ids, String errorMsg) {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }

            // The message, with the ids and the SDK error text, is both logged and passed to the
            // caller.
            String msg = "id: " + ids + " onAdLoadFailed 请求失败  msg:" + errorMsg;
            log( msg);
            notifyRequestAdFail(msg);

        }

        @Override
        public void onLogImpression(MBridgeIds ids) {
            log("id: " + ids + " ==onLogImpression==");
            // The show event is tied to the SDK impression, not to attaching the view.
            notifyShowAd();
        }

        @Override
        public void onClick(MBridgeIds ids) {
            log("id: " + ids + " onAdClicked 点击广告");
            notifyClickAd();
        }

        @Override
        public void onLeaveApp(MBridgeIds ids) {
            log("id: " + ids + " ==onLeaveApp==");
        }

        @Override
        public void showFullScreen(MBridgeIds ids) {
            log("id: " + ids + " ==showFullScreen==");
        }

        @Override
        public void closeFullScreen(MBridgeIds ids) {
            log("id: " + ids + " ==showFullScreen==");
        }

        @Override
        public void onCloseBanner(MBridgeIds ids) {
            // Closing the banner is reported to the caller as an ad close.
            log("id: " + ids + " onAdDismissed 关闭广告");
            notifyCloseAd();
        }
    };


}
