/*
 * Runs one AppLovin MAX banner request at a time, either as a waterfall slot or as a client-side
 * bidder, and reports fills, prices and revenue. startRequestAd checks the ad unit id, the
 * activity and the SDK state. It then builds a MaxAdView with review, ad and revenue listeners,
 * stops its auto refresh and loads it. The first load or failure callback, guarded by isLoadBack,
 * notifies the base class once, and on a fill the serving network name selects the report flags
 * and extraReportParameter entries through setBidPlatformId or setWFPlatformId. startShowBannerAd
 * adds the loaded view on the UI thread, and onFinishClearCache detaches and destroys it.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import listener.AdEventCallback;
import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.common.common.utils.DensityUtil;
import com.common.common.utils.PriceFormatUtils;
import com.google.ads.MaxReportManager;

import config.AdzConfig;
import config.PlatConfig;
import gson.config.bean.local.VirIds;
import util.AppPurchaseReporter;
import util.AppPurchaseReporter.AppPurchaseData;
import util.IronSourceReportHelper;
import util.LogUtil;

import java.util.HashMap;
import java.util.List;

public class AppLovinMaxBannerAdapter extends BaseBannerAdapter {
    public static final int JALTAVIK_C2S_ID = 859;
    public static final int JALTAVIK_ID = 760;

    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    /**
     * Set by the first load or failure callback of a request and cleared when a new request
     * starts, so later callbacks for the same request are ignored.
     */
    private boolean isLoadBack;

    /**
     * Banner height in pixels, computed from the adaptive height in startRequestAd and reused for
     * the layout params in showBannerView.
     */
    private int mBannerHeight;
    private String mPid;

    private MaxAdView bannerAdView;

    /**
     * Virtual ids matched to the serving child placement on load. When there is no match it is
     * null, and setBidPlatformId then turns bidding reports off.
     */
    private VirIds mVirIds = null;
    private String childPlacementId;
    /**
     * Revenue of the last loaded ad, reset to 0 at the start of each request.
     */
    private double ecpm = 0;
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public double getSDKPrice() {
        // Negative revenue is reported as 0.
        return ecpm > 0 ? ecpm : 0;
    }

    public AppLovinMaxBannerAdapter(ViewGroup viewGroup, Context context, AdzConfig adzConfig, PlatConfig platConfig,
                                    AdEventCallback adEventCallback) {
        super(viewGroup, context, adzConfig, platConfig, adEventCallback);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug((isBidding() ? (jaltaVikConfig.platId + "------Max C2S Banner ") : (jaltaVikConfig.platId + "------Max Banner ")) + msg);
    }

    @Override
    public int getMediationType() {
        return 3;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public void onFinishClearCache() {
        if (rootView != null && bannerAdView != null) {
            rootView.removeView(bannerAdView);
        }
        if (bannerAdView != null) {
            // The listener is cleared before destroy so no callback reaches this adapter for the
            // discarded view. Setting the field to null also makes onAdLoaded return early.
            bannerAdView.setListener(null);
            bannerAdView.destroy();
            bannerAdView.removeAllViews();
            bannerAdView = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        // Only the first comma-separated value is used as the MAX ad unit id; for "a,b" mPid
        // becomes "a".
        String[] adIdVal = jaltaVikConfig.adIdVals.split(",");
        if (adIdVal.length < 1)
            return false;
        mPid = adIdVal[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // When the SDK is not ready, this call only starts initialization with the MAX mediation
        // provider and reports that no request was made. A later request can proceed once init has
        // finished.
        if (!AppLovinSdkManager.getInstance().isInit()) {
            AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
            AppLovinSdkManager.getInstance().initSDK(ctx, "", null);
            return false;
        }
        setCreativeId("");
        isLoadBack = false;

        ecpm = 0;
        // A new view is built for each request, and the listeners below work on the adapter's
        // fields rather than on this particular view.
        bannerAdView = new MaxAdView(mPid, (Activity) ctx);
        bannerAdView.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });
        bannerAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd maxAd) {
                log(" Banner onAdExpanded : ");
            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {
                log(" Banner onAdCollapsed : ");
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                log(" Banner onAdLoaded : ");
                // A fill that arrives after the base class timed the request out is dropped
                // without notifying.
                if (isTimeOut) {
                    return;
                }
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                if (bannerAdView == null) {
                    return;
                }
                if (isLoadBack) {
                    return;
                }
                isLoadBack = true;

                String networkName = "";
                if (maxAd.getNetworkName() != null) {
                    networkName = maxAd.getNetworkName();
                }
                log(" Banner Loaded name : " + networkName + " pid "+maxAd.getNetworkPlacement());
                // The reporting pid of the child placement is derived from the network name and
                // its placement. It is then used to look up virtual ids here and to save bidding
                // prices in startShowBannerAd.
                childPlacementId =
                        IronSourceReportHelper.getInstance().getMaxBiddingReportPid(networkName, maxAd.getNetworkPlacement(), adzConfig, mPid);

                mVirIds = IronSourceReportHelper.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                ecpm = maxAd.getRevenue();

                // Bidding passes the revenue as the bid price, while the waterfall path reports
                // success without a price.
                if (isBidding()) {
                    setBidPlatformId(networkName);
                    notifyRequestAdSuccess(ecpm);
                    reportUnionBidRequestSuccess(ecpm);
                } else {
                    setWFPlatformId(networkName);
                    notifyRequestAdSuccess();
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                log(" Banner onAdLoadFailed code: " + maxError.getCode() + " msg: "
                        + maxError.getMessage());
                if (isTimeOut) {
                    return;
                }
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                if (isLoadBack)
                    return;
                isLoadBack = true;

                // Waterfall failures still report the request; bidding failures only notify.
                if (!isBidding()) {
                    reportRequestAd();
                }
                notifyRequestAdFail(maxError.getCode() + "");
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                log(" Banner onAdDisplayed : ");
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                log(" Banner onAdHidden : ");
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                log(" Banner onAdClicked : ");
                notifyClickAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                log(" Banner onAdDisplayFailed : ");
            }
        });
        bannerAdView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(@NonNull MaxAd maxAd) {
                log("onAdRevenuePaid " + maxAd);
                if (maxAd == null) {
                    return;
                }
                // Every paid event forwards the raw revenue, even when it is zero.
                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, maxAd.getRevenue());
                String networkName = maxAd.getNetworkName();
                boolean isApplovin =
                        TextUtils.equals(networkName, NETWORKNAME)
                                || TextUtils.equals(networkName, NETWORKNAME_EXCHANGE);
                String childPlat = "";
                if (maxAd.getRevenue() > 0) {
                    // Revenue is scaled by a million before formatting, so 0.0025 becomes 2500.
                    double revenue = maxAd.getRevenue() * 1000000;
                    String price = PriceFormatUtils.formatPrice(revenue);

                    // Prices from AppLovin's own networks go to the adapter's price report. Any
                    // other network is reported under its child placement id.
                    if (isApplovin) {
                        reportAdvPrice(price, 1);
                    } else {
                        childPlat = MaxReportUtils.getReportPid(maxAd, adzConfig, isBidding());
                        MaxReportManager.getInstance().reportPrice(childPlat, price, mPid);
                    }
                    reportUnionAdvPrice(price);
                }
                AppPurchaseData bean =
                        new AppPurchaseData(maxAd.getRevenue(), jaltaVikConfig.platId, adzConfig.adzCode,
                                networkName);
                bean.setPrecisionTypeStr(maxAd.getRevenuePrecision());
                // Runs even for zero revenue, unlike the price reports above.
                reportMaxValue(bean, isApplovin, childPlat);
            }
        });

        // Portrait uses the adaptive height for the activity's full width, and landscape uses the
        // height for a 360 dp width, matching the 360 dp wide layout in showBannerView.
        int bannerHeightDp = 0;
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            bannerHeightDp = MaxAdFormat.BANNER.getAdaptiveSize((Activity) ctx).getHeight();
        } else {
            bannerHeightDp = MaxAdFormat.BANNER.getAdaptiveSize(360, ctx).getHeight();
        }
        mBannerHeight = AppLovinSdkUtils.dpToPx(ctx, bannerHeightDp);

        // Stretch to the width of the screen for banners to be fully responsive
        bannerAdView.setExtraParameter("adaptive_banner", "true");
        AmazonMaxHelper.getInstance().addMaxAmazonBanner(ctx, adzConfig, bannerAdView);

        // Bidding reports one bid request per bidding child virtual id as well as the union bid
        // request.
        if (isBidding()) {
            reportChildBidRequest();
            reportUnionBidRequest();
        } else {
            reportUnionRequest();
        }
        // Auto refresh is stopped before loading, so the view does not refresh on its own after it
        // loads.
        stopBannerRefresh();
        if (bannerAdView == null) {
            return false;
        }
        bannerAdView.loadAd();
        setRotaRequestTime();
        return true;
    }

    /**
     * 设置是否子广告平台
     */
    private void setBidPlatformId(String networkName) {
        // AppLovin's own network can report directly, and the exchange is reported under a fixed
        // platform id with this adapter as parent. Any other network cannot report directly, and
        // bidding reports for it depend on the matched virtual ids.
        switch (networkName) {
            case NETWORKNAME:
                canReportData = true;
                break;
            case NETWORKNAME_EXCHANGE:
                extraReportParameter.put("platformId", 871);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", jaltaVikConfig.platId);
                canReportData = true;
                break;
            default:
                canReportData = false;
                // Without matched virtual ids, no child platform entries are added and bidding
                // reports are off.
                if (mVirIds == null) {
                    canReportBidding = false;
                    return;
                }
                if (mVirIds.bidding == 1) {
                    canReportBidding = true;
                } else {
                    canReportBidding = false;
                }
                //上报需要把isSubPlat设置为3，并且把主平台（applovin平台）填写到父平台
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", jaltaVikConfig.platId);
        }
    }

    /**
     * 设置是否子广告平台
     */
    private void setWFPlatformId(String networkName) {
        // Only AppLovin's own network and the exchange report the request here. Other networks set
        // canReportData to false and report nothing.
        switch (networkName) {
            case NETWORKNAME:
                canReportData = true;
                reportRequestAd();
                break;
            case NETWORKNAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId", 805);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", jaltaVikConfig.platId);
                reportRequestAd();
                break;
            default:
                canReportData = false;
                break;
        }
    }


    public void reportChildBidRequest() {
        // Reads the child virtual ids from the platform config. Entries whose bidding is not 1 are
        // skipped, and a null or empty list reports nothing.
        List<VirIds> virIds = jaltaVikConfig.admobPlatVirIds;
        if (virIds == null || virIds.isEmpty()) {
            return;
        }

        for (VirIds childVirId : virIds) {
            if (childVirId.getBidding() == 1) {
                reportBidPriceRequest(childVirId.getPlatformId(), childVirId.getAdzPlat(), childVirId.getVirId(),
                        3
                        , jaltaVikConfig.platId);
            }
        }
    }

    @Override
    public void startShowBannerAd() {
        log(" startShowBannerAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Before the view is shown, saves the win price, lose price and losing platform under the
        // child placement id from the last fill.
        MaxReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(),
                getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBannerView();
            }
        });
    }

    private void showBannerView() {
        // Create layout params required for the ad view
        RelativeLayout.LayoutParams layoutParams = null;
        // Portrait stretches to the parent's width; landscape uses a fixed 360 dp width, centred
        // horizontally.
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    mBannerHeight);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(ctx, 360), mBannerHeight);
        }
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Returns without showing when the view was cleared after the show was posted.
        if (bannerAdView == null) {
            return;
        }
        addAdView(bannerAdView, layoutParams);
        notifyShowAd();
    }

    private void reportMaxValue(final AppPurchaseData revenueBean, final boolean isAppLovin,
                                final String childPlat) {
        // The purchase report is posted 2 seconds later on the main thread, so the creative ids
        // are read then rather than when the revenue arrived.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                revenueBean.setCreativeIdPrimary(creativeId);
                if (isAppLovin) {
                    revenueBean.setCreativeId(creativeId);
                } else {
                    // For other networks, the creative id recorded for the child placement is used
                    // instead.
                    String selfCreativeId = MaxReportManager.getInstance().getCreativeId(childPlat);
                    revenueBean.setCreativeId(selfCreativeId);
                }
                AppPurchaseReporter.getInstance().reportMaxAppPurchase(revenueBean);
            }
        }, 2000);
    }

    @Override
    public int getCostomSkipOutTime() {
        // 10 seconds, in milliseconds.
        return 10 * 1000;
    }

    private void stopBannerRefresh() {
        if (bannerAdView != null) {
            bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            bannerAdView.stopAutoRefresh();
        }
    }

    @Override
    public void onResume() {
        // Shows or hides the existing view without pausing the ad. Does nothing before a request
        // or after clearing.
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
        }
    }
}
