/*
 * Turns a Mintegral native ad into a banner view. startRequestAd splits the config into app id,
 * app key and unit id. If the SDK is already initialized, it loads one campaign through
 * MBNativeHandler on the UI thread; otherwise it starts initialization and returns false.
 * mNativeAdListener checks the first campaign, builds and renders a NativeBannerAd, and only on
 * render success stores it in nativeBannerView, reports success and sets isloaded.
 * startShowBannerAd registers that view with the handler and adds it to the layout, while
 * onFinishClearCache releases the handler and clears the shared state.
 */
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

import config.AdzConfig;
import config.BannerAdzConfig;
import config.PlatConfig;
import listener.AdEventCallback;
import nativebanner.NativeBannerAd;
import util.LogUtil;

public class MintegralNativeBannerAdapter extends BaseBannerAdapter {

    public final static int JALTAVIK_ID = 821;
    private final static String TAG = "------Mintegral Native Banner ";

    /**
     * Positions inside the comma-separated adIdVals; ONLINE_CONFIG_SIZE is the minimum number of
     * entries.
     */
    private final static int ONLINE_CONFIG_APPID = 0;
    private final static int ONLINE_CONFIG_APPKEY = 1;
    private final static int ONLINE_CONFIG_UNITID = 2;
    private final static int ONLINE_CONFIG_SIZE = 3;

    private MBNativeHandler mMBNativeHandler;

    /**
     * Holds the built view as soon as it exists, used for timeout and collapse on click;
     * nativeBannerView below is set only after a successful render and is the one that gets shown.
     */
    private NativeBannerAd mNativeBannerView;

    private NativeBannerAd nativeBannerView;

    /**
     * Kept from load to show because registerView needs the same campaign.
     */
    private Campaign campaign;

    /**
     * isloaded turns true only on render success; isShowed turns true on impression.
     */
    private boolean isloaded = false, isShowed = false;

    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoaded(List<Campaign> campaigns, int template) {
            log("onAdLoaded");
            // Results that arrive after a timeout or once the activity is finishing are dropped
            // without reporting failure.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (campaigns == null || campaigns.isEmpty()) {
                log("素材加载错误");
                notifyRequestAdFail("素材加载错误");
                return;
            }
            campaign = campaigns.get(0);
            // A campaign needs an app name and an image URL; missing either reports failure.
            if (campaign == null || TextUtils.isEmpty(campaign.getAppName())) {
                log("素材加载错误");
                notifyRequestAdFail("素材加载错误");
                return;
            }
            //图片
            if (TextUtils.isEmpty(campaign.getImageUrl())) {
                notifyRequestAdFail("url is null");
                return;
            }

            String title = campaign.getAppName();
            String description = campaign.getAppDesc();
            // The default text replaces only a null call-to-action; an empty string is kept as is.
            String callToActionText = campaign.getAdCall() == null ? "look over now" : campaign.getAdCall();
            MBAdChoice mbAdChoice = new MBAdChoice(ctx);
            mbAdChoice.setCampaign(campaign);

            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                if (mMBNativeHandler != null) {
                    // The handler's request id is recorded as the creative id.
                    String creativeId = mMBNativeHandler.getRequestId();
                    log("creativeId:" + creativeId);
                    setCreativeId(creativeId);
                }

                NativeBannerAd.NativeBannerAdBuilder builder = new NativeBannerAd.NativeBannerAdBuilder();
                // adzConfig is cast to BannerAdzConfig for the banner type, so this adapter needs
                // a banner config.
                mNativeBannerView = builder.setRenderType(0)
                        .setNativeAdLayout(new RelativeLayout(ctx))
                        .setTitle(title)
                        .setMediaUrl(campaign.getImageUrl())
                        .setDesc(description)
                        .setCtaText(callToActionText)
                        .setAdOptionsView(mbAdChoice)
                        .setBannerType(((BannerAdzConfig) adzConfig).bannerType)
                        .build(ctx);

                mNativeBannerView.render(new NativeBannerAd.NativeRenderListener() {
                    @Override
                    public void onRenderSuccess(NativeBannerAd nativeBannerAd) {
                        log("onRenderSuccess");
                        nativeBannerView = nativeBannerAd;
                        // Success is reported before isloaded is set.
                        notifyRequestAdSuccess();
                        isloaded = true;
                    }

                    @Override
                    public void onRenderFail(String errMsg) {
                        log("onRenderFail: " + errMsg);
                        notifyRequestAdFail("onRenderFail");
                    }
                });
            }
        }

        @Override
        public void onLoggingImpression(int adSourceType) {
            log("onLoggingImpression");
            notifyShowAd();
            // isShowed gates the close notice in onFinishClearCache.
            isShowed = true;
        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            notifyClickAd();
            if (mNativeBannerView != null) {
                // A click collapses the built banner view.
                mNativeBannerView.collasp();
            }
        }

        @Override
        public void onAdFramesLoaded(List<Frame> frames) {
            log("onAdFramesLoaded");
        }

        @Override
        public void onAdLoadError(String msg) {
            log("onAdLoadError: " + msg);
            // Load errors after a timeout or on a finishing activity are not reported.
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                notifyRequestAdFail("onAdLoadError");
            }
        }
    };

    public MintegralNativeBannerAdapter(ViewGroup rootView, Context context, AdzConfig adzConfig,
                                        PlatConfig jaltaVikConfig, AdEventCallback listener) {
        super(rootView, context, adzConfig, jaltaVikConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Flags are reset so that isLoaded stays false until this request renders.
        isloaded = false;
        isShowed = false;
        String[] configIds = jaltaVikConfig.adIdVals.split(",");
        // E.g. "a,k,u" gives appId "a" and unitid "u"; only appId and unitid are checked for
        // emptiness.
        if (configIds.length < ONLINE_CONFIG_SIZE) {
            return false;
        }
        final String appId = configIds[ONLINE_CONFIG_APPID];
        String appKey = configIds[ONLINE_CONFIG_APPKEY];
        final String unitid = configIds[ONLINE_CONFIG_UNITID];
        log(" unitid: " + unitid);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        } else if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, jaltaVikConfig.adIdVals, null);
            return false;
        }
        loadBannerAd(unitid);
        return true;
    }

    private void loadBannerAd(final String unitid) {
        log("loadBannerAd");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> config = MBNativeHandler.getNativeProperties("", unitid);
                // One ad is requested, matching the use of campaigns.get(0) in the listener.
                config.put("ad_num", 1);
                config.put("videoSupport", true);
                mMBNativeHandler = new MBNativeHandler(config, ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);
                mMBNativeHandler.load();
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 请求超时");
        if (mNativeBannerView != null) {
            // Marks a view that is already built; the listener itself checks the base class
            // isTimeOut flag.
            mNativeBannerView.setTimeOut();
        }
    }

    /**
     * 设置 广告View 到页面
     */
    @Override
    public void startShowBannerAd() {
        log(" startShowBannerAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is shown unless a render succeeded and its campaign is still held; the
                // view is registered with the handler before being added.
                if (mMBNativeHandler != null && nativeBannerView != null && campaign != null) {
                    mMBNativeHandler.registerView(nativeBannerView, campaign);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Full width and content height, centered in the parent.
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    addAdView(nativeBannerView, layoutParams);
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        // The handler's listener is cleared after release, and the adapter's own listener
        // reference is dropped as well.
        if (mNativeAdListener != null) {
            mNativeAdListener = null;
        }
        if (mMBNativeHandler != null) {
            mMBNativeHandler.release();
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler = null;
            // Only an ad that logged an impression is reported closed when it is cleared.
            if (isShowed) {
                isShowed = false;
                notifyCloseAd();
            }
        }
        if (nativeBannerView != null) {
            nativeBannerView = null;
        }
        if (campaign != null) {
            campaign = null;
        }
    }

    /**
     * True only after a render success, and reset by each startRequestAd.
     */
    public boolean isLoaded() {
        return isloaded;
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(jaltaVikConfig.platId + TAG + msg);
    }
}
