/*
 * Runs an InMobi banner that bids before it is loaded and then shows it at the bottom of the
 * container. preLoadBid parses the config and starts the SDK if needed; otherwise it builds the
 * banner on the UI thread, and that banner's preload reports a bid price. startRequestAd then
 * loads the preloaded banner, and startShowBannerAd adds it to the view. The impression callback
 * and the show call share two volatile flags, so the show is reported whether the impression
 * arrives before or after the show call. ctx is cast to Activity throughout.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.common.common.utils.DensityUtil;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.Map;

import bidding.BidRequest;
import config.AdzConfig;
import config.PlatConfig;
import listener.AdEventCallback;
import util.LogUtil;
import util.PrivacyInfo;

public class InMobiBannerAdapter extends BaseBannerAdapter {

    public static final int JALTAVIK_C2S_ID = 850;// 平台id

    private InMobiBanner bannerAd;
    /**
     * Set when the impression arrives before startShowBannerAd; the show call then sends the
     * deferred notification.
     */
    private volatile boolean isNotifyShow = false;
    /**
     * Set by startShowBannerAd so that a later impression notifies directly. Both flags are
     * volatile so a write from one thread is seen by the other.
     */
    private volatile boolean isShowRequested = false;
    /**
     * Banner size in dp, filled by setBannerSize and converted to pixels when the banner and its
     * layout params are built.
     */
    private int bannerW, bannerH;

    /**
     * 构造器
     */
    public InMobiBannerAdapter(ViewGroup viewGroup, Context context,
                               AdzConfig adzConfig,
                               PlatConfig jaltaVikConfig,
                               AdEventCallback listener) {
        super(viewGroup, context, adzConfig, jaltaVikConfig, listener);
    }

    /**
     * 初始化广告
     */
    private void loadBanner(final long pid) {
        setBannerSize();
        bannerAd = new InMobiBanner(ctx, pid);
        bannerAd.setEnableAutoRefresh(false);
        bannerAd.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
        bannerAd.setBannerSize(DensityUtil.dip2px(ctx, bannerW), DensityUtil.dip2px(ctx, bannerH));
        bannerAd.setListener(new BannerAdEventListener() {
            @Override
            public void onAdLoadSucceeded(@NonNull InMobiBanner inMobiBanner, @NonNull AdMetaInfo adMetaInfo) {
                log(" onAdLoadSucceeded ");
                String creativeId = adMetaInfo.getCreativeID();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            }

            @Override
            public void onAdLoadFailed(@NonNull InMobiBanner inMobiBanner, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                log(" onAdLoadFailed ");
                notifyRequestAdFail("");
            }

            @Override
            public void onAdFetchSuccessful(@NonNull InMobiBanner inMobiBanner, @NonNull AdMetaInfo adMetaInfo) {
                log(" onAdFetchSuccessful ");
                // The bid is divided by 1000 before it is reported, so 2500 becomes 2.5.
                double price = adMetaInfo.getBid() / 1000.d;
                log("inmobi auction success price " + price);
                notifyBidPrice(price);
            }

            @Override
            public void onAdFetchFailed(@NonNull InMobiBanner inMobiBanner, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                log(" onAdFetchFailed inMobiAdRequestStatus " + inMobiAdRequestStatus.getMessage());
                // A failed fetch reports a price of 0, so the bid is still answered.
                notifyBidPrice(0);
            }

            @Override
            public void onAdDisplayed(InMobiBanner inMobiBanner) {
                log(" onAdDisplayed ");
            }

            @Override
            public void onAdDismissed(InMobiBanner inMobiBanner) {
                log(" onAdDismissed ");
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(@NonNull InMobiBanner inMobiBanner, Map<Object, Object> map) {
                log(" onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdImpression(@NonNull InMobiBanner inMobiBanner) {
                log(" onAdImpression ");
                if (isShowRequested) {
                    notifyShowAd();
                } else {
                    isNotifyShow = true;
                }
            }
        });
        log("banner preload ");
        if (bannerAd != null) {
            // preload leads to onAdFetchSuccessful or onAdFetchFailed; the full load waits for
            // startRequestAd.
            bannerAd.getPreloadManager().preload();
        }
    }

    private void log(String msg) {
        String tag = jaltaVikConfig.platId + "------Inmobi C2S Banner ";
        LogUtil.LogDByDebug(tag + msg);
    }

    /**
     * 获取广告尺寸
     */
    private void setBannerSize() {
        int orientation = ctx.getResources().getConfiguration().orientation;
        int screenWidth = DensityUtil.getScreenWidth(ctx);
        // Phones get a 50 dp high banner: full screen width in portrait and 320 dp wide in
        // landscape. Tablets, per isPadSize, get 728 dp wide with the height taken from
        // PrivacyInfo.
        int defaultHeight = 50;
        bannerW = DensityUtil.px2dip(ctx, screenWidth);
        bannerH = defaultHeight;
        if (isPadSize) {
            bannerW = 728;
            bannerH = PrivacyInfo.getInstance().getPadBannerHeight(ctx);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bannerW = 320;
        }
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Relies on bannerAd having been created by loadBanner through an earlier
                    // successful preLoadBid.
                    bannerAd.getPreloadManager().load();
                }
            });
            // True means only that the load was posted; success or failure comes through the
            // listener.
            return true;
        }
        return false;
    }

    /**
     * 展示bannner广告
     */
    @Override
    public void startShowBannerAd() {
        log(" startShowBannerAd");
        isShowRequested = true;
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Sized in pixels from the stored dp values, centred horizontally and pinned
                    // to the bottom of the container.
                    RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(ctx, bannerW),
                            DensityUtil.dip2px(ctx, bannerH));
                    bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    addAdView(bannerAd, bannerParams);
                    // Sends the show notification that an earlier impression deferred.
                    if (isNotifyShow) {
                        notifyShowAd();
                    }
                }
            });
        }
    }

    @Override
    public boolean isPreLoadBid() {
        return true;
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        String appId;
        Long pid;
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            // adIdVals must hold "appId,placementId" with a numeric placement. Fewer than two
            // parts returns null, and a non-numeric second part throws NumberFormatException from
            // Long.parseLong.
            String[] adIds = jaltaVikConfig.adIdVals.split(",");
            if (adIds.length < 2) {
                return null;
            }
            appId = adIds[0];
            pid = Long.parseLong(adIds[1]);
            // If the SDK is not yet started, init is started and null is returned, so this round
            // bids nothing. A later call, once isInit is true, builds the banner and returns a
            // BidRequest.
            if (!InMobiSdkManager.getInstance().isInit()) {
                InMobiSdkManager.getInstance().initSDK(ctx, appId, null);
            } else {
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadBanner(pid);
                    }
                });
                return new BidRequest();
            }
        }
        // Also null when ctx is null or the Activity is finishing.
        return null;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    @Override
    public void onPause() {
        log("onPause");
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    @Override
    public void onResume() {
        log("onResume");
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }
}
