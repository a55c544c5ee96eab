/*
 * Adapts the MAX SDK interstitial to the shared interstitial adapter base, in either waterfall or
 * bidding mode as isBidding() reports. startRequestAd takes the first comma-separated ad unit id,
 * initializes the SDK and then calls loadAd. loadAd reuses or creates the MaxInterstitialAd,
 * attaches load, review and revenue listeners and sends the request reports. When an ad loads, the
 * serving network's name decides which platform ids go into extraReportParameter and whether data
 * or bidding may be reported. Shared state (ecpm, childPlacementId, mVirIds, creativeId) is
 * written by these callbacks and read later by getSDKPrice, startShowAd and the delayed revenue
 * report.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.common.common.utils.PriceFormatUtils;
import com.google.ads.MaxReportManager;
import config.PlatConfig;
import config.AdzConfig;
import gson.config.bean.local.VirIds;
import listener.AdEventCallback;
import util.AppPurchaseReporter;
import util.IronSourceReportHelper;
import util.LogUtil;


import java.util.HashMap;
import java.util.List;

public class AppLovinInterstitial extends BaseInterstitialAdapter {
    //PlatId
    public static final int JALTAVIK_ID = 760;
    //c2s PlatId
    public static final int JALTAVIK_C2S_ID = 859;
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    private String mPid;
    private MaxInterstitialAd interstitialAd;//专属插屏广告

    private VirIds mVirIds = null;
    /**
     * Filled on each load by setBidPlatformId or setWFPlatformId and cleared at the start of every
     * request, so ids from one load never carry into the next; it is written both from SDK
     * listener callbacks and from a runnable posted to the main looper.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<String, Object>();

    private String childPlacementId;
    /**
     * Revenue of the last loaded ad as given by MaxAd.getRevenue(); loadAd resets it to 0 before
     * each load so a previous ad's price is not returned for a new request.
     */
    private double ecpm = 0;

    public AppLovinInterstitial(Context ctx, AdzConfig adsConfig, PlatConfig platConfig, AdEventCallback adListener) {
        super(ctx, adsConfig, platConfig, adListener);
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public double getSDKPrice() {
        // Only a positive ecpm is returned; zero or a negative revenue both yield 0.
        if (ecpm > 0) {
            return ecpm;
        }
        return 0;
    }


    @Override
    public boolean isLoaded() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        }

        return false;
    }

    @Override
    public boolean startRequestAd() {
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        // An empty adIdVals still splits into one empty element, so the length check alone passes
        // and the isEmpty check below is what rejects it.
        String[] idsVal = jaltaVikConfig.adIdVals.split(",");
        if (idsVal.length < 1) {
            return false;
        }

        final String pid = idsVal[0];
        log("广告开始 pid : " + pid);

        if (TextUtils.isEmpty(pid)) {
            return false;
        }

        // The context is cast to Activity here and in every later check, so the adapter expects an
        // Activity; a finishing Activity ends the request before any SDK work.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Clears the previous ad's creative id so the revenue report cannot attach an old id when
        // no new one is generated.
        setCreativeId("");

        AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        // Loading starts only from the init success callback, which re-checks the Activity because
        // init can complete after it has begun finishing; an init failure is reported as a request
        // failure even though this method has already returned true.
        AppLovinSdkManager.getInstance().initSDK(ctx, "", new BaseSdkInitManager.SdkInitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log("onInitSucceed");
                loadAd(pid);
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail("init fail");
            }
        });

        return true;
    }

    private void loadAd(String pid) {
        // The ad object is reused when the same unit id is requested again and rebuilt when the id
        // changes or after onFinishClearCache nulled it; mPid is assigned only after this
        // comparison, so here it still holds the previous id.
        if (interstitialAd == null || !pid.equals(mPid)) {
            interstitialAd = new MaxInterstitialAd(pid, (Activity) ctx);
            AmazonMaxHelper.getInstance().addMaxAmazonInterstitial(ctx, adzConfig, interstitialAd);
        }

        mPid = pid;

        ecpm = 0;

        //插屏监听
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdClicked(final MaxAd ad) {
                log(" onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                log(" onAdDisplayFailed :" + error.getMessage());
                notifyShowAdError(error.getCode(), error.getMessage());
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                log(" onAdDisplayed ");
                notifyShowAd();
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                log(" onAdHidden ");
                notifyCloseAd();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Interstitial ad failed to load
                log(" onAdLoadFailed : " + error.getMessage());
                // Failures that arrive after the timeout or while the Activity is finishing are
                // dropped without any notification. In waterfall mode the request is reported
                // before the failure; in bidding mode only the failure is notified.
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                if (!isBidding()) {
                    reportRequestAd();
                }
                notifyRequestAdFail(error.getMessage());
            }

            @Override
            public void onAdLoaded(final MaxAd maxAd) {
                log(" onAdLoaded");
                // The loaded ad is handled 200 ms later on the main thread, and isTimeOut and the
                // Activity are checked again at that point, so a timeout that falls within the
                // delay suppresses the success notification.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }

                        // networkName defaults to "" so the String switches in setBidPlatformId
                        // and setWFPlatformId never receive null, which a switch on a String
                        // rejects with a NullPointerException.
                        String networkName = "";
                        if (maxAd.getNetworkName() != null) {
                            networkName = maxAd.getNetworkName();
                        }

                        log(" Inter Loaded name : " + networkName + " pid " + maxAd.getNetworkPlacement());

                        // childPlacementId and mVirIds must be resolved before the platform-id
                        // setters below, since setBidPlatformId reads mVirIds; childPlacementId is
                        // also the key startShowAd uses when it saves bidding prices.
                        childPlacementId = IronSourceReportHelper.getInstance()
                                .getMaxBiddingReportPid(networkName, maxAd.getNetworkPlacement(), adzConfig, mPid);
                        mVirIds = IronSourceReportHelper.getInstance()
                                .getMaxVirIdsByUnitid(childPlacementId, mPid);

                        // ecpm is stored before notifying, so getSDKPrice already returns this
                        // revenue; bidding mode passes it on as the bid price, while waterfall
                        // mode only records the serving network.
                        ecpm = maxAd.getRevenue();
                        if (isBidding()) {
                            setBidPlatformId(networkName);
                            notifyRequestAdSuccess(ecpm);
                            reportUnionBidRequestSuccess(ecpm);
                        } else {
                            setWFPlatformId(networkName);
                            notifyWFRequestAdSuccessWithTimeOut();
                        }
                    }
                }, 200);
            }
        });

        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String adCreativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + adCreativeId);
                // The stored id is what reportMaxValue later reads through creativeId.
                setCreativeId(adCreativeId);
            }
        });

        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                log("onAdRevenuePaid " + maxAd);
                if (maxAd != null) {
                    // In waterfall mode each paid impression's revenue also feeds
                    // saveUserValueGroupPrice; in both modes it goes to the ecpm callback of
                    // AdsManager.
                    double singleShowPrice = maxAd.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice：" + singleShowPrice);
                    if (!isBidding()) {
                        saveUserValueGroupPrice(singleShowPrice);
                    }
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, maxAd.getRevenue());
                    String networkName = maxAd.getNetworkName();
                    boolean isAppLovin = false;
                    // Revenue served by the MAX network itself or its exchange is reported through
                    // reportAdvPrice; any other network is reported to MaxReportManager under a
                    // pid derived from the ad.
                    if (TextUtils.equals(networkName, NETWORKNAME) || TextUtils.equals(networkName, NETWORKNAME_EXCHANGE)) {
                        isAppLovin = true;
                    }

                    String reportPid = "";
                    if (maxAd.getRevenue() > 0) {
                        // Revenue is scaled by one million before formatting, e.g. 0.0025 becomes
                        // 2500; zero revenue skips all three price reports but still reaches
                        // reportMaxValue with an empty reportPid.
                        String revenueStr = PriceFormatUtils.formatNumber(maxAd.getRevenue() * 1000000);
                        if (isAppLovin) {
                            reportAdvPrice(revenueStr, 1);
                        } else {
                            reportPid = MaxReportUtils.getReportPid(maxAd,adzConfig,isBidding());
                            MaxReportManager.getInstance().reportPrice(reportPid, revenueStr, mPid);
                        }
                        reportUnionAdvPrice(revenueStr);
                    }
                    AppPurchaseReporter.AppPurchaseData adsRevenueBean =
                            new AppPurchaseReporter.AppPurchaseData(maxAd.getRevenue(), jaltaVikConfig.platId, adzConfig.adzCode, networkName);
                    adsRevenueBean.setPrecisionTypeStr(maxAd.getRevenuePrecision());
                    reportMaxValue(adsRevenueBean, isAppLovin, reportPid);
                }
            }
        });

        // After the load is issued, the request time is recorded and request reports are sent:
        // bidding mode reports each bidding child id and a union bid request, waterfall mode a
        // plain union request.
        interstitialAd.loadAd();
        setRotaRequestTime();

        if (isBidding()) {
            reportChildBidRequest();
            reportUnionBidRequest();//联盟竞价请求
        } else {
            reportUnionRequest();//联盟请求
        }
    }

    @Override
    public void startShowAd() {
        // Bidding prices are saved under the childPlacementId of the last load before showing; the
        // show itself runs on the UI thread and re-checks readiness, so an ad that is no longer
        // ready is not shown and nothing is notified.
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        //保存竞价数据
        MaxReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(),getLosePlat());
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Detaching the listener stops callbacks into this adapter, and nulling the reference
        // makes the next loadAd build a fresh MaxInterstitialAd.
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public int getMediationType() {
        return 3;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * 下级广告位竞价上报
     */
    public void reportChildBidRequest() {
        // Only child ids whose bidding flag equals 1 get a bid request report, tagged with the
        // value 3 (the same value getMediationType returns) and this platform's platId; a null or
        // empty list reports nothing.
        List<VirIds> childVirIds = jaltaVikConfig.admobPlatVirIds;

        if (childVirIds != null && !childVirIds.isEmpty()) {
            for (VirIds childVirId : childVirIds) {
                int canChildReport = childVirId.getBidding();
                if (canChildReport == 1) {
                    reportBidPriceRequest(childVirId.getPlatformId(),
                            childVirId.getAdzPlat(), childVirId.getVirId(), 3, jaltaVikConfig.platId);
                }
            }
        }
    }

    private void reportMaxValue(final AppPurchaseReporter.AppPurchaseData adsRevenueBean, final boolean isAppLovin, final String reportPid) {
        // Waits 2000 ms on the main thread before filling in creative ids, so an id delivered by
        // the review listener within that window is included; the primary creative id is always
        // this adapter's own, while for non-MAX networks the reported creative id comes from
        // MaxReportManager.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adsRevenueBean.setCreativeIdPrimary(creativeId);
                if (isAppLovin) {
                    adsRevenueBean.setCreativeId(creativeId);
                } else {
                    String netCreativeId = MaxReportManager.getInstance().getCreativeId(reportPid);
                    adsRevenueBean.setCreativeId(netCreativeId);
                }
                AppPurchaseReporter.getInstance().reportMaxAppPurchase(adsRevenueBean);
            }
        }, 2000);
    }

    private void setBidPlatformId(String networkName) {
        // In bidding mode a load from the MAX exchange is reported under the fixed platform id 871
        // with the parent platId, a load from MAX itself adds no parameters, and both enable data
        // reporting.
        switch (networkName) {
            case NETWORKNAME_EXCHANGE:
                // 871-Applovin Exchange(APPLOVIN_EXCHANGE)
                extraReportParameter.put("platformId", 871);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", jaltaVikConfig.platId);
                canReportData = true;

                break;
            case NETWORKNAME:
                canReportData = true;

                break;
            default:
                canReportData = false;
                // Any other network disables data reporting; with no matched child VirIds, bidding
                // reporting is also disabled and the method returns before adding parameters,
                // otherwise bidding reporting follows the child's bidding flag and the child's
                // platform, adzPlat and virtual id are added.
                if (mVirIds == null) {//兜底透出
                    canReportBidding = false;
                    return;
                } else {
                    if (mVirIds.bidding == 1) {
                        canReportBidding = true;
                    } else {
                        canReportBidding = false;
                    }
                }


                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", jaltaVikConfig.platId);

                break;
        }
    }

    private void setWFPlatformId(String networkName) {
        // In waterfall mode only the MAX network and its exchange enable data reporting and call
        // reportRequestAd here, the exchange also tagged with the fixed id 805; any other network
        // disables data reporting and sends no request report from this path.
        switch (networkName) {
            case NETWORKNAME_EXCHANGE:
                canReportData = true;

                extraReportParameter.put("platformId", 805);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", jaltaVikConfig.platId);

                reportRequestAd();
                break;
            case NETWORKNAME:
                canReportData = true;
                reportRequestAd();
                break;
            default:
                canReportData = false;
                break;
        }
    }

    private void log(String msg) {
        // Debug lines carry platId and, in bidding mode, a C2S marker so the two modes can be told
        // apart in the log.
        if (isBidding()) {
            LogUtil.LogDByDebug(jaltaVikConfig.platId + "------Max C2S Interstitial " + msg);
        } else {
            LogUtil.LogDByDebug(jaltaVikConfig.platId + "------Max Interstitial " + msg);
        }
    }
}
