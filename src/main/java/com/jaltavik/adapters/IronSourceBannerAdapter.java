/*
 * Adapts IronSource demand-only banners to the base banner adapter. startRequestAd reads an app
 * key and instance id from the config. It declines until the shared IronSourceManager reports the
 * SDK as initialised, and the first such call starts that initialisation. Once initialised, it
 * destroys the banner instance recorded earlier, records the new one and loads on the UI thread.
 * The listener forwards load, show and click events to the base notify methods. startShowBannerAd
 * places the loaded view using the size chosen at load time, and onFinishClearCache detaches the
 * view and drops the listener.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.utils.DensityUtil;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

import config.AdzConfig;
import config.PlatConfig;
import listener.AdEventCallback;
import util.LogUtil;
import util.PrivacyInfo;

public class IronSourceBannerAdapter extends BaseBannerAdapter {

    public final static int JALTAVIK_ID = 647;

    //IronSource banner
    private ISBannerSize bannerSize;
    public ISDemandOnlyBannerLayout bannerView;
    private static final String INSTANCE_ID = "instance_id";
    private String mInstanceID;
    private String appKey;

    public IronSourceBannerAdapter(ViewGroup rootView, Context ctx, AdzConfig adzConfig, PlatConfig jaltaVikConfig, AdEventCallback jaltaVikListener) {
        super(rootView, ctx, adzConfig, jaltaVikConfig, jaltaVikListener);
    }

    /**
     * Width starts as the screen width converted from pixels to dp, and height defaults to 50 dp.
     * On pads, width becomes 728 and height comes from PrivacyInfo. On phones in landscape, width
     * is fixed at 320; in portrait it keeps the full width. For example, a 1080 px screen at
     * density 3 gives about 360 by 50.
     */
    private ISBannerSize getBannerSize() {
        int orientation = ctx.getResources().getConfiguration().orientation;
        int width = DensityUtil.getScreenWidth(ctx);
        width = DensityUtil.px2dip(ctx,width);
        int height = 50;
        if (isPadSize) {
            height = PrivacyInfo.getInstance().getPadBannerHeight(ctx);
            width = 728;
        }else
        {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                width = 320;
            }
        }
        return new ISBannerSize(width,height);
    }

    @Override
    public boolean startRequestAd() {
        // adIdVals is read as "appKey,instanceId", and fields after the second are ignored. For
        // example, "key,7" gives appKey "key" and instance "7".
        String[] keys = jaltaVikConfig.adIdVals.split(",");
        if (keys.length < 2) {
            return false;
        }
        appKey = keys[0];
        mInstanceID = keys[1];
        log("广告开始 pid : " + mInstanceID + ", appKey : " + appKey);

        // ctx must be an Activity, because this check and the later calls cast it.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(mInstanceID)
                || ctx == null || ((Activity) ctx).isFinishing())
        {
            return false;
        }
        // A request made before initialisation finishes only starts the SDK and reports failure. A
        // later request goes on once the manager reports it is initialised.
        if(!IronSourceManager.getInstance().isInit()) {
            IronSourceManager.getInstance().initSDK(ctx,appKey,null);
            return false;
        }
        // The shared manager tracks a single banner instance id, so the previous demand-only
        // banner is destroyed before the new id replaces it.
        String prePid = IronSourceManager.getInstance().getBannerInstanceId();
        if(null!=prePid) {
            IronSource.destroyISDemandOnlyBanner(prePid);
        }
        IronSourceManager.getInstance().setBannerInstanceId(mInstanceID);
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });

        return true;
    }

    private void load()
    {
        // bannerSize is kept because startShowBannerAd builds its layout parameters from it, so
        // load must run before showing.
        bannerSize = getBannerSize();
        bannerView = IronSource.createBannerForDemandOnly((Activity) ctx,bannerSize);
        if (bannerView != null) {
            bannerView.setBannerDemandOnlyListener(isDemandOnlyBannerListener);
            log("开始加载");
            IronSource.loadISDemandOnlyBanner((Activity) ctx,bannerView,mInstanceID);
        }
    }

    public ISDemandOnlyBannerListener isDemandOnlyBannerListener = new ISDemandOnlyBannerListener() {
        @Override
        public void onBannerAdLoaded(String instanceId) {
            // Load results arriving after the request timed out or the Activity began finishing
            // are dropped, so the base adapter is not notified late.
            if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                return;
            log("instanceId :" + mInstanceID);
            notifyRequestAdSuccess();
        }

        @Override
        public void onBannerAdLoadFailed(String instanceId, IronSourceError error) {
            if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                return;
            String errorMsg = "onBannerAdLoadFailed:" + instanceId + " error:" +
                    error.getErrorMessage() + " ErrorCode：" + error.getErrorCode();
            log(errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onBannerAdShown(String instanceId) {
            // The event is logged before the guard, so shows that are dropped still appear in the
            // log. Clicks below have no such guard.
            log("onBannerAdShown :" + instanceId);
            if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                return;
            notifyShowAd();
        }

        @Override
        public void onBannerAdClicked(String instanceId) {
            log("onBannerAdClicked :" + instanceId);
            notifyClickAd();
        }

        @Override
        public void onBannerAdLeftApplication(String instanceId) {
            log("onBannerAdLeftApplication :" + instanceId);
        }
    };

    @Override
    public boolean canShowLoad() {
        return false;
    }

    @Override
    public void startShowBannerAd() {
        log("startShowBannerAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null) {
                    // The dp size chosen at load is converted back to pixels, so the view matches
                    // the banner size the SDK was given.
                    RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                            DensityUtil.dip2px(ctx,bannerSize.getWidth()),
                            DensityUtil.dip2px(ctx,bannerSize.getHeight()));
                    bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    addAdView(bannerView,bannerParams);
                }
            }
        });
    }

    private void log(String msg) {
        String tag = jaltaVikConfig.platId + "------Ironsource  Banner ";
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    public void onPause() {
        IronSource.onPause((Activity) ctx);
    }

    @Override
    public void onResume() {
        IronSource.onResume((Activity) ctx);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Clearing the field stops any later load from attaching this listener.
        if (isDemandOnlyBannerListener != null) {
            isDemandOnlyBannerListener = null;
        }
        if (bannerView != null) {
            if (rootView != null) {
                rootView.removeView(bannerView);
            }
            // The view is taken out of rootView first, then emptied, and its listener is removed
            // so SDK callbacks no longer reach this adapter.
            bannerView.removeAllViews();
            bannerView.setBannerDemandOnlyListener(null);
            bannerView = null;
        }
    }
}
