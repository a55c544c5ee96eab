package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.util.List;
import java.util.Map;

import config.BannerAdzConfig;
import config.PlatConfig;
import listener.NativeBannerListener;
import util.LogUtil;
import view.NativeBannerAd;

/**
 * Loads one native campaign through MBNativeHandler, renders it into a NativeBannerAd and reports
 * each outcome to the base-class listener.
 */
public class MintegralNativeBannerAdapter extends NativeAdapterBase {
    /**
     * These are positions in the comma-separated adIdVals string, so startRequestAd needs at least
     * three entries.
     */
    private static final int ONLINE_CONFIG_APPID = 0;
    private static final int ONLINE_CONFIG_APPKEY = 1;
    private static final int ONLINE_CONFIG_UNITID = 2;
    private static final int ONLINE_CONFIG_SIZE = 3;

    private static final String TAG = "------Mintegral Native Banner ";

    private boolean isloaded = false, isShowed = false;

    public static final int JALTAVIK_ID = 821;

    private MBNativeHandler mMBNativeHandler;
    private NativeBannerAd mNativeBannerView;
    private Campaign campaign;


    public MintegralNativeBannerAdapter(ViewGroup viewGroup, Context context, BannerAdzConfig adzConfig, PlatConfig jaltaVikConfig, NativeBannerListener adListener) {
        super(viewGroup, context, adzConfig, jaltaVikConfig, adListener);
    }


    /**
     * The handler is created and loaded on the UI thread. ctx must be an Activity, or the cast
     * throws.
     */
    private void loadBannerAd(String unitid) {
        log("loadBannerAd");

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> nativeMap = MBNativeHandler.getNativeProperties("", unitid);
                // Only one campaign is requested, and onAdLoaded reads only the first list
                // element.
                nativeMap.put("ad_num", 1);
                nativeMap.put("videoSupport", true);

                mMBNativeHandler = new MBNativeHandler(nativeMap, ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);
                mMBNativeHandler.load();
            }
        });
    }

    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoaded(List<Campaign> list, int i) {
            log("onAdLoaded");

            // Results that arrive after requestTimeOut, or while the Activity is finishing, are
            // dropped without any success or failure notice.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }


            if (list != null && !list.isEmpty()) {
                campaign = list.get(0);
            } else {
                log("素材加载错误");
                notifyRequestAdFail("素材加载错误");
                return;
            }

            // A campaign with no app name or no image URL is reported as a failed request.
            if (campaign == null || TextUtils.isEmpty(campaign.getAppName())) {
                log("素材加载错误");
                notifyRequestAdFail("素材加载错误");
                return;
            }

            if (TextUtils.isEmpty(campaign.getImageUrl())) {
                notifyRequestAdFail("url is null");
                return;
            }


            String appName = campaign.getAppName();
            String appDesc = campaign.getAppDesc();
            String appcall = campaign.getAdCall();

            // Only null gets the default call-to-action text; an empty string is passed through
            // unchanged.
            if (appcall == null) {
                appcall = "look over now";
            }

            MBAdChoice mAdChoice = new MBAdChoice(ctx);
            mAdChoice.setCampaign(campaign);

            // This is checked again so that a timeout set while the campaign was being inspected
            // still stops the view from being built.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            NativeBannerAd.NativeBannerAdBuilder mNativeBuilder = new NativeBannerAd.NativeBannerAdBuilder();
            mNativeBannerView = mNativeBuilder.setRenderType(0)
                    .setNativeAdLayout(new RelativeLayout(ctx))
                    .setTitle(appName)
                    .setMediaUrl(campaign.getImageUrl())
                    .setDesc(appDesc)
                    .setCtaText(appcall)
                    .setAdOptionsView(mAdChoice)
                    .setBannerType(((BannerAdzConfig) adzConfig).bannerType)
                    .build(ctx);

            // isloaded turns true only after rendering succeeds. A campaign that fails to render
            // leaves isLoaded false.
            mNativeBannerView.render(new NativeBannerAd.NativeRenderListener() {
                @Override
                public void onRenderSuccess(NativeBannerAd nativeBannerAd) {
                    log("onRenderSuccess");
                    notifyRequestAdSuccess();
                    isloaded = true;
                }

                @Override
                public void onRenderFail(String s) {
                    log("onRenderFail: " + s);
                    notifyRequestAdFail("onRenderFail");
                }
            });

        }

        @Override
        public void onAdLoadError(String s) {
            log("onAdLoadError: " + s);
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            notifyRequestAdFail("onAdLoadError");
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log("onAdFramesLoaded");
        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            notifyClickAd();
            if (mNativeBannerView != null) {
                // After a click the banner view collapses.
                mNativeBannerView.collasp ();
            }
        }

        @Override
        public void onLoggingImpression(int i) {
            log("onLoggingImpression");
            notifyShowAd();
            // isShowed gates onFinishClearCache, so only an ad that logged an impression is
            // released and reported closed.
            isShowed = true;
        }
    };




    @Override
    public boolean isLoaded() {
        return isloaded;
    }


    @Override
    public void onFinishClearCache() {
        // Without an impression nothing is released and no close is reported. The listener is
        // detached after release, and the handler is cleared so a later call does nothing.
        if (mMBNativeHandler != null && isShowed) {
            mMBNativeHandler.release();
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler = null;
            isShowed = false;
            notifyCloseAd();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {
        log( " requestTimeOut 请求超时" );
        if(mNativeBannerView != null){
            mNativeBannerView.setTimeOut();
        }
    }

    /**
     * Returns false without loading when the ids are incomplete, the app or unit id is empty, or
     * the Activity is gone. It also returns false when the SDK is not initialized; initialization
     * is then started and the caller has to request again. Both flags are reset first so state
     * from the previous ad is not carried over.
     */
    @Override
    public boolean startRequestAd() {
        log( " 广告开始" );
        isloaded = false;
        isShowed = false;
        String[] ids = jaltaVikConfig.adIdVals.split(",");
        if (ids.length < 3) {
            return false;
        }

        String appid = ids[ONLINE_CONFIG_APPID];
        String appkey = ids[ONLINE_CONFIG_APPKEY];
        String unitid = ids[ONLINE_CONFIG_UNITID];
        log( " unitid: " + unitid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, jaltaVikConfig.adIdVals, null);
            return false;
        }

        loadBannerAd(unitid);
        return true;
    }

    @Override
    public void startShowAd() {
        // Nothing is shown unless a handler, a rendered view and a campaign all exist.
        // registerView binds the view to the campaign before the view is added.
        if (mMBNativeHandler != null && mNativeBannerView != null && campaign != null) {
            mMBNativeHandler.registerView(mNativeBannerView, campaign);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            addAdView(mNativeBannerView, layoutParams);
        }
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(jaltaVikConfig.platId + TAG + msg);
    }
}
