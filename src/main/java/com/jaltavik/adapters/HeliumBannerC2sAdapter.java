/*
 * Adapts a Helium (Chartboost Mediation) banner to the BaseBannerAdapter contract. startRequestAd
 * parses app id, signature and placement id from the config. If the SDK is not yet initialized, it
 * starts init and fails the request; otherwise it calls load, which builds the HeliumBannerAd with
 * a listener and reports the bid requests. The onAdCached callback reads the winning bid's auction
 * id, partner id and price, looks up the partner's VirIds, and then signals success.
 * startShowBannerAd later places the cached banner at the bottom centre on the UI thread, and
 * onFinishClearCache removes and destroys it.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.ad.HeliumBannerAdListener;
import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;
import com.common.common.utils.DensityUtil;
import com.common.common.utils.PriceFormatUtils;

import config.AdzConfig;
import config.PlatConfig;
import gson.config.bean.local.VirIds;
import listener.AdEventCallback;
import util.IronSourceReportHelper;
import util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HeliumBannerC2sAdapter extends BaseBannerAdapter {
    public static final int JALTAVIK_C2S_ID = 128;
    private String mPartnerName = "";
    private VirIds mVirIds = null;
    private HeliumBannerAd mHeliumBannerAd;
    private HeliumBannerAd.HeliumBannerSize bannerSize;
    /**
     * Exposed through getExtraReportParameter; setBidPlatformId hands it to
     * IronSourceReportHelper.setChildParam only after a positively priced winning bid.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    public HeliumBannerC2sAdapter(ViewGroup viewGroup, Context context, AdzConfig adzConfig, PlatConfig platConfig, AdEventCallback listener) {
        super(viewGroup, context, adzConfig, platConfig, listener);
    }

    /**
     * isPadSize comes from the base adapter; the size chosen here also drives the pixel layout
     * built in showBannerAd.
     */
    private HeliumBannerAd.HeliumBannerSize getBannerSize() {
        HeliumBannerAd.HeliumBannerSize size = HeliumBannerAd.HeliumBannerSize.STANDARD;
        if (isPadSize) {
            size = HeliumBannerAd.HeliumBannerSize.LEADERBOARD;
        }

        return size;
    }

    private void load(String pid) {
        log("load");
        // Kept in a field because showBannerAd reads its width and height later, so load must have
        // run before a show.
        bannerSize = getBannerSize();
        mHeliumBannerAd = new HeliumBannerAd(ctx, pid, bannerSize, new HeliumBannerAdListener() {
            @Override
            public void onAdCached(@NonNull String placementName, @NonNull String loadId, @NonNull Map<String, String> winningBidInfo, @Nullable ChartboostMediationAdException error) {
                log(" onAdCached");
                // A cache callback carrying an error counts as a failed request and skips all
                // creative and bid bookkeeping.
                if (error != null) {
                    notifyRequestAdFail(error.getMessage());
                    return;
                }
                // Missing keys fall back to the empty-string default passed to getString.
                String creativeId = PriceFormatUtils.getString(winningBidInfo.get("auction-id"), "");
                log(" creativeId:" + creativeId);
                setCreativeId(creativeId);

                mPartnerName = PriceFormatUtils.getString(winningBidInfo.get("partner_id"), "");
                // mPartnerName must be assigned before this lookup, and mVirIds must be set before
                // setBidPlatformId reads it.
                mVirIds = IronSourceReportHelper.getInstance().getVirIdsByName(adzConfig, mPartnerName, JALTAVIK_C2S_ID);
                // The winning bid price is divided by 1000, so a price string of "2500" gives 2.5
                // as the logged ecpm.
                double price = PriceFormatUtils.getDouble(winningBidInfo.get("price")) / 1000.0;
                log("ecpm: " + price);
                // A non-positive price skips bid-platform and union-bid reporting, but success is
                // still notified with that price.
                if (price > 0) {
                    setBidPlatformId();
                    reportUnionBidRequestSuccess(price);
                }
                notifyRequestAdSuccess(price);
            }

            @Override
            public void onAdClicked(@NonNull String placementName) {
                log(" onAdClicked");
                notifyClickAd();
            }

            @Override
            public void onAdImpressionRecorded(@NonNull String placementName) {
                log(" onAdImpressionRecorded");
                notifyShowAd();
            }
        });
        mHeliumBannerAd.load();

        // Both reports run as soon as loading starts, before any callback, so each load attempt is
        // counted whether or not it fills.
        reportChildBidRequest();
        reportUnionBidRequest();
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(jaltaVikConfig.platId + "------Helium C2S Banner " + msg);
    }

    @Override
    public int getMediationType() {
        // The same literal is passed directly to reportBidPriceRequest in reportChildBidRequest.
        return 73;
    }

    private void setBidPlatformId() {
        IronSourceReportHelper.setChildParam(extraReportParameter, mVirIds, jaltaVikConfig.platId, getMediationType());
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mHeliumBannerAd != null) {
                    if (rootView != null) {
                        rootView.removeView(mHeliumBannerAd);
                    }
                    mHeliumBannerAd.clearAd();
                    mHeliumBannerAd.destroy();
                    mHeliumBannerAd = null;
                }
            }
        });
    }

    /**
     * Sends one bid-price request per admob VirIds entry; a null or empty list reports nothing.
     */
    public void reportChildBidRequest() {
        if (jaltaVikConfig.admobPlatVirIds != null && !jaltaVikConfig.admobPlatVirIds.isEmpty()) {
            Iterator<VirIds> iterator = jaltaVikConfig.admobPlatVirIds.iterator();

            while (iterator.hasNext()) {
                VirIds virId = iterator.next();
                this.reportBidPriceRequest(virId.getPlatformId(), virId.getAdzPlat(), virId.getVirId(), 73, JALTAVIK_C2S_ID);
            }

        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Expects "appId,signature,placementId"; String.split drops trailing empty parts, so
        // "a,b," yields two parts and the request fails.
        String[] adIds = jaltaVikConfig.adIdVals.split(",");
        if (adIds.length < 3) {
            return false;
        }
        String appId = adIds[0];
        String appSignature = adIds[1];
        String pId = adIds[2];
        log("appid : " + appId);
        // The signature is masked so that it never reaches the log.
        log("appSignature : " + (TextUtils.isEmpty(appSignature) ? "" : "***"));
        log(" pid : " + pId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSignature) || TextUtils.isEmpty(pId)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // SDK not initialized yet: start the init and fail this request
        if (!HeliumSdkManager.getInstance().isInit()) {
            HeliumSdkManager.getInstance().initSDK(ctx, jaltaVikConfig.adIdVals, null);
            return false;
        }

        load(pId);
        return true;
    }

    private void showBannerAd() {
        log(" showAdView ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mHeliumBannerAd != null) {
                    // Converts the banner's dp dimensions to pixels for the layout.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(ctx, bannerSize.getWidth()),
                            DensityUtil.dip2px(ctx, bannerSize.getHeight()));
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    addAdView(mHeliumBannerAd, params);
                }
            }
        });
    }

    @Override
    public void startShowBannerAd() {
        log("startShowBannerAd");
        showBannerAd();
    }
}
