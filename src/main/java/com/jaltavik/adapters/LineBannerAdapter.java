/*
 * Loads a FiveAd custom-layout banner and places it at the bottom centre of the host container.
 * startRequestAd reads the app and slot ids from the config and loads only if LineSdkManager
 * reports the SDK as initialised. Otherwise it starts init and returns false, so that attempt
 * loads nothing. loadBanner fixes the banner size, creates the layout and loads it asynchronously.
 * The event listener is attached only after a successful load, and it forwards click, impression,
 * removal and view errors to the base class. startShowBannerAd later adds the same layout, at the
 * same size, to the container.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.common.common.utils.DensityUtil;
import com.five_corp.ad.FiveAdCustomLayout;
import com.five_corp.ad.FiveAdCustomLayoutEventListener;
import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdLoadListener;

import listener.AdEventCallback;
import config.PlatConfig;
import config.AdzConfig;
import util.LogUtil;
import util.PrivacyInfo;

public class LineBannerAdapter extends BaseBannerAdapter {
    public static final int JALTAVIK_ID = 141;
    private static final String TAG = "------Line Banner ";
    /**
     * Width in dp; the matching default height of 50 dp is set in setBannerSize.
     */
    private static final int BANNER_DEFAULT_WIDTH = 320;
    /**
     * Held in dp and converted with DensityUtil.dip2px wherever a pixel size is needed, both at
     * load and at show.
     */
    private int bannerW, bannerH;
    private String mPid;
    public FiveAdCustomLayout mFiveAdCustomLayout;

    private FiveAdCustomLayoutEventListener fiveAdCustomLayoutEventListener = new FiveAdCustomLayoutEventListener() {
        @Override
        public void onClick(@NonNull FiveAdCustomLayout fiveAdCustomLayout) {
            i.RnbsX_2.RnbsX(this,fiveAdCustomLayout);
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onImpression(@NonNull FiveAdCustomLayout fiveAdCustomLayout) {
            i.RnbsX_2.CRu(this,fiveAdCustomLayout);
            log("onImpression");
            notifyShowAd();
        }

        @Override
        public void onRemove(@NonNull FiveAdCustomLayout fiveAdCustomLayout) {
            i.RnbsX_2.ud(this,fiveAdCustomLayout);
            log("onClose");
            notifyCloseAd();
        }

        @Override
        public void onViewError(@NonNull FiveAdCustomLayout fiveAdCustomLayout, @NonNull FiveAdErrorCode fiveAdErrorCode) {
            log("onViewError: " + fiveAdErrorCode);
            // A view error is reported with the SDK's numeric error code and is then also treated
            // as a close.
            notifyShowAdError(fiveAdErrorCode.value,"展示错误");
            notifyCloseAd();
        }

        @Override
        public void onPause(FiveAdCustomLayout fiveAdCustomLayout) {
            i.RnbsX_2.qXOJ(this, fiveAdCustomLayout);
        }

        @Override
        public void onPlay(FiveAdCustomLayout fiveAdCustomLayout) {
            i.RnbsX_2.ebp(this, fiveAdCustomLayout);
        }

        @Override
        public void onViewThrough(FiveAdCustomLayout fiveAdCustomLayout) {
            i.RnbsX_2.tw(this, fiveAdCustomLayout);
        }
    };

    public LineBannerAdapter(ViewGroup viewGroup, Context context, AdzConfig adzConfig, PlatConfig platConfig, AdEventCallback listener) {
        super(viewGroup, context, adzConfig, platConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        String appId, pid;
        // adIdVals is expected as "appId,slotId", e.g. "abc,xyz" gives appId "abc" and slot "xyz";
        // further fields are ignored.
        String[] adIds = jaltaVikConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            log("参数配置错误");
            return false;
        }

        appId = adIds[0];
        pid = adIds[1];
        mPid = pid;

        log("appid : " + appId);
        log(" pid : " + pid);
        // A field that is present but empty, as in ",xyz", also fails the request.
        if (TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(pid)) {
            log("参数配置错误");
            return false;
        }
        // Init is started with no callback and this request returns false without loading; a later
        // request loads once isInit reports true.
        if (!LineSdkManager.getInstance().isInit()) {
            LineSdkManager.getInstance().initSDK(ctx, appId, null);
            return false;
        }
        loadBanner();
        return true;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (fiveAdCustomLayoutEventListener != null) {
            fiveAdCustomLayoutEventListener = null;
        }
        if (mFiveAdCustomLayout != null) {
            mFiveAdCustomLayout = null;
        }
    }

    private void loadBanner() {
        log("loadBanner");
        setBannerSize();
        // The layout width is given in pixels, converted from the dp width.
        mFiveAdCustomLayout = new FiveAdCustomLayout(ctx, mPid, DensityUtil.dip2px(ctx, bannerW));
        mFiveAdCustomLayout.setLoadListener(new FiveAdLoadListener() {
            @Override
            public void onFiveAdLoad(@NonNull FiveAdInterface fiveAdInterface) {
                if (isTimeOut) {
                    return;
                }
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    // The layout may have been cleared by onFinishClearCache before this callback
                    // arrives.
                    if (mFiveAdCustomLayout == null) {return;}
                    log("onFiveAdLoad");
                    notifyRequestAdSuccess();
                    // The event listener is set only after success is notified, so impression and
                    // click events follow the load result.
                    mFiveAdCustomLayout.setEventListener(fiveAdCustomLayoutEventListener);
                }
            }

            @Override
            public void onFiveAdLoadError(@NonNull FiveAdInterface fiveAdInterface, @NonNull FiveAdErrorCode fiveAdErrorCode) {
                log("onFiveAdLoadError: " + fiveAdErrorCode);
                // The error is logged even after a timeout; only the failure notification is
                // suppressed.
                if (isTimeOut) {
                    return;
                }
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    notifyRequestAdFail(fiveAdErrorCode.toString());
                }
            }

        });
        mFiveAdCustomLayout.loadAdAsync();
    }

    @Override
    public void startShowBannerAd() {
        log(" startShowBannerAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is added if no layout was created or it has been cleared.
                if (mFiveAdCustomLayout == null) {return;}
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        DensityUtil.dip2px(ctx, bannerW), DensityUtil.dip2px(ctx, bannerH));
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // The banner sits at the bottom centre of the container, using the same dp size
                // that was used to load it.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                addAdView(mFiveAdCustomLayout,layoutParams);
            }
        });
    }

    private void setBannerSize(){
        bannerW = BANNER_DEFAULT_WIDTH;
        bannerH = 50;
        if (isPadSize) {
            // On pads the 320:50 ratio is kept: bannerH is still 50 here, so a pad height of 90
            // gives width 320 * 90 / 50 = 576 and height 90, with integer division applied after
            // the multiply.
            bannerW = (BANNER_DEFAULT_WIDTH * PrivacyInfo.getInstance().getPadBannerHeight(ctx) / bannerH);
            bannerH = PrivacyInfo.getInstance().getPadBannerHeight(ctx);
        }
    }

    private void log(String info) {
        LogUtil.LogDByDebug(jaltaVikConfig.platId + TAG + info);
    }
}
