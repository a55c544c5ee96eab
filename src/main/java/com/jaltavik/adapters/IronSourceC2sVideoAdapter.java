/*
 * Loads and shows IronSource rewarded video through the LevelPlay manual listener, after
 * IronSourceManager has initialized the SDK with the app key from the config. startRequestAd
 * splits adIdVals into app key and instance id, starts init, and only inside onInitSuccess
 * registers the listener, starts the load and sends the bid-request reports. onAdReady works out
 * which configured child placement and virtual-id entry the winning network maps to, sets the
 * reporting flags through setBidPlatformId, and reports success only for a positive revenue.
 * startShowAd reads childPlacementId, which only onAdReady sets, to save the bidding price and
 * report impressions, so a show is expected to follow a ready callback.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adv.core.AdsManager;
import com.common.common.utils.PriceFormatUtils;
import com.google.ads.IronsourceReportManager;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import config.PlatConfig;
import config.AdzConfig;
import gson.config.bean.local.VirIds;
import listener.AdEventCallback;
import util.AppPurchaseReporter;
import util.IronSourceReportHelper;
import util.LogUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 联运激励平台配置id:235
 */
public class IronSourceC2sVideoAdapter extends VideoAdapterBase {
    public static final int JALTAVIK_C2S_ID = 235;
    /**
     * Virtual-id entry for the child placement found in onAdReady; setBidPlatformId treats null as
     * no matching entry and turns bidding reporting off.
     */
    private VirIds mVirIds = null;
    /**
     * Set in onAdReady from the winning network and instance; startShowAd uses it to save the
     * bidding price and to report prices for networks other than ironsource.
     */
    private String childPlacementId;
    private static final String NETWORKNAME = "ironsource";
    /**
     * The same map instance is handed out by getExtraReportParameter; setBidPlatformId only puts
     * keys and never removes them, so entries from an earlier non-ironsource fill stay in place.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    public IronSourceC2sVideoAdapter(Context ctx, AdzConfig adzConfig,
                                     PlatConfig platConfig, AdEventCallback listener) {
        super(ctx, adzConfig, platConfig, listener);
    }

    private void log(String logInfo) {
        logInfo = jaltaVikConfig.platId + "------Ironsource C2S Video " + logInfo;
        LogUtil.LogDByDebug(logInfo);
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes from the SDK-wide rewarded video availability, so it is not tied to the
        // instance id parsed in startRequestAd.
        log(" isReady " + IronSource.isRewardedVideoAvailable());
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public int getMediationType() {
        return 5;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void onPause() {
    }

    @Override
    public void requestTimeOut() {
    }

    /**
     * Sets the reporting flags from the network that filled the ad: "ironsource" only sets
     * canReportData to true and leaves canReportBidding and the extra parameters as they were; any
     * other network clears canReportData, derives canReportBidding from mVirIds and fills the
     * extra parameters.
     */
    private void setBidPlatformId(String adnName) {
        switch (adnName) {
            case NETWORKNAME: {
                // 是否归入bidding并上报
                canReportData = true;
            }
            break;
            default: {
                // 是否归入bidding并上报
                canReportData = false;

                // 说明优先级不存在该平台
                if (mVirIds == null) {
                    // Returning here skips the extra parameters below, so the map keeps whatever
                    // an earlier call put in it.
                    canReportBidding = false;
                    return;
                }

                // 是否归入bidding并上报
                if (mVirIds.bidding == 1) {
                    // Only a bidding value of exactly 1 enables bidding reporting; any other value
                    // turns it off.
                    canReportBidding = true;
                } else {
                    canReportBidding = false;
                }

                // The first three values come from the matched entry, isSubPlat is always 5, and
                // pPlatId carries this adapter's own platId.
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", 5);
                // 大id
                extraReportParameter.put("pPlatId", jaltaVikConfig.platId);
            }
            break;
        }
    }

    /**
     * Sends one bid-price request report for each entry in admobPlatVirIds, each tagged with 5 and
     * the parent platId; does nothing for a null or empty list. It is called right after
     * loadRewardedVideo.
     */
    public void reportChildBidRequest() {
        List<VirIds> childVirIds = jaltaVikConfig.admobPlatVirIds;
        if (childVirIds == null || childVirIds.isEmpty()) {
            return;
        }
        for (VirIds virIds : childVirIds) {
            reportBidPriceRequest(virIds.getPlatformId(), virIds.getAdzPlat(), virIds.getVirId(),
                    5, jaltaVikConfig.platId);
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // appkey,instanceid
        String[] valueParts = jaltaVikConfig.adIdVals.split(",");
        if (valueParts.length < 2) {
            return false;
        }
        String appKey = valueParts[0];
        String instanceId = valueParts[1];
        log("appkey : " + appKey);
        log("instanceid : " + instanceId);
        // ctx must be an Activity; the null check comes before the cast so a null context returns
        // false instead of throwing.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(instanceId) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // In demand mode the request is refused before any init or load is attempted.
        if (IronSourceManager.getInstance().isDemandMode()) {
            return false;
        }
        // Init is asynchronous: the listener and the load only happen in onInitSuccess, so the
        // true returned below means the request was started, not that an ad was asked for yet.
        IronSourceManager.getInstance().initIronsourceJhSDK(ctx, appKey, new IronSourceManager.SdkInitCallback() {
            @Override
            public void onInitSuccess() {

                // The listener is set on the static IronSource entry point, so it applies SDK-wide
                // rather than to this adapter instance alone.
                IronSource.setLevelPlayRewardedVideoManualListener(new LevelPlayRewardedVideoManualListener() {
                    // Invoked when the RewardedVideo ad view has clicked.
                    @Override
                    public void onAdClicked(Placement placement, AdInfo adInfo) {
                        log(" onAdClicked");
                        notifyClickAd();
                    }

                    // Invoked when the user completed the video and should be rewarded.
                    // If using server-to-server callbacks you may ignore this event and wait
                    // for the ironSource server callback.
                    @Override
                    public void onAdRewarded(Placement placement, AdInfo adInfo) {
                        log(" onAdRewarded");
                        // A reward reports both the reward and completion, since the manual
                        // listener has no separate completion callback here.
                        notifyVideoRewarded("");
                        notifyVideoCompleted();
                    }

                    // Invoked when the video ad was closed.
                    // This callback signifies that the user is about to return to your application.
                    @Override
                    public void onAdClosed(AdInfo adInfo) {
                        log(" onAdClosed");
                        notifyCloseVideoAd();
                    }

                    // Invoked when the video ad is loaded successfully.
                    @Override
                    public void onAdReady(AdInfo adInfo) {
                        log(" onAdReady ");
                        // A ready callback without AdInfo has no network or revenue to report, so
                        // it is treated as a failed load.
                        if (adInfo == null) {
                            notifyRequestAdFail("");
                            return;
                        }
                        log("onVideoAdLoaded network " + adInfo.getAdNetwork() + " adUnit " + adInfo.getAdUnit()
                                + " instanceName " + adInfo.getInstanceName() + " instanceId " + adInfo.getInstanceId() + " Revenue " + adInfo.getRevenue());

                        //获取综合竞价配置的配置id
                        childPlacementId = IronSourceReportHelper.getInstance().getIrsBiddingReportPid(adInfo.getAdNetwork(),
                                adInfo.getInstanceId(), adzConfig, instanceId);
                        //获取该配置id对应的虚拟id配置
                        mVirIds = IronSourceReportHelper.getInstance().getIrsVirIdsByUnitid(
                                childPlacementId, instanceId);
                        // Must run after mVirIds is assigned above, because the non-ironsource
                        // branch reads it to fill the extra parameters.
                        setBidPlatformId(adInfo.getAdNetwork());

                        // AdInfo revenue is used as the price; for example 0.002 is passed to
                        // notifyRequestAdSuccess and the union report, while 0 or a negative value
                        // is reported as a failed load.
                        double ecpm = adInfo.getRevenue();
                        if (ecpm > 0) {
                            //回调当前广告的价格，上报竞价平台请求成功
                            notifyRequestAdSuccess(ecpm);
                            reportUnionBidRequestSuccess(ecpm);
                        } else {
                            notifyRequestAdFail("");
                        }
                    }

                    @Override
                    public void onAdLoadFailed(IronSourceError ironSourceError) {
                        log(" onAdLoadFailed " + ironSourceError.toString());
                        notifyRequestAdFail(" onAdLoadFailed");
                    }

                    // Invoked when the RewardedVideo ad view is about to be shown.
                    // Use this callback to pause anything you may be doing while
                    // viewing an ad (e.g., the game).
                    @Override
                    public void onAdOpened(AdInfo adInfo) {
                        log(" onAdOpened");
                        // 这个是广告展示的回调
                        notifyVideoStarted();
                    }

                    // Invoked when the ad fails to show.
                    @Override
                    public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                        log(" onAdShowFailed");
                        // A failed show is reported as a close so the caller leaves the video
                        // flow.
                        notifyCloseVideoAd();
                    }
                });
                // 请求广告
                IronSource.loadRewardedVideo();
                // These run after the load has started: the rotation request time is recorded
                // first, then one report per child entry, then the union report.
                setRotaRequestTime();
                reportChildBidRequest();
                reportUnionBidRequest();
            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log(" showAd ");
        // 保存竞价结果
        IronsourceReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        IronSourceManager.getInstance().registerImpressionDataListener("rewarded_video", new IronSourceManager.ImpressionDataListener() {
            @Override
            public void onImpressionSuccess(ImpressionData impressionData) {
                log("onImpressionSuccess " + impressionData.toString());
                // 处理 ecpm 值
                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, impressionData.getRevenue());
                // 平台上报
                String adNetwork = impressionData.getAdNetwork();
                // TextUtils.equals returns false for a null network, so a missing network name
                // goes down the child-placement branch.
                boolean isMedia = TextUtils.equals(adNetwork, "ironsource");
                if (impressionData.getRevenue() > 0) {
                    // Revenue is multiplied by one million before formatting; for example 0.0015
                    // becomes 1500.0.
                    String impressionReportPrice = PriceFormatUtils.formatPrice(impressionData.getRevenue() * 1000 * 1000);
                    // An ironsource fill reports through this adapter with flag 1, any other
                    // network reports under childPlacementId with an empty third argument.
                    if (isMedia) {
                        reportAdvPrice(impressionReportPrice, 1);
                    } else {
                        IronsourceReportManager.getInstance().reportPrice(childPlacementId, impressionReportPrice, "");
                    }
                    // 处理联运上报
                    reportUnionAdvPrice(impressionReportPrice);
                }

                // 上报收益数据
                AppPurchaseReporter.AppPurchaseData appPurchaseData =
                        new AppPurchaseReporter.AppPurchaseData(impressionData.getRevenue(), jaltaVikConfig.platId, adzConfig.adzCode, adNetwork);
                // This purchase report runs for every impression, including those with zero
                // revenue, unlike the price reports above.
                appPurchaseData.setPrecisionTypeStr(impressionData.getPrecision());
                AppPurchaseReporter.getInstance().reportIrsAppPurchase(appPurchaseData);
            }
        });
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Availability is checked again on the UI thread; if nothing is available, no show
                // happens and no callback is sent from here.
                if (IronSource.isRewardedVideoAvailable()) {
                    IronSource.showRewardedVideo();
                }
            }
        });
    }
}
