/*
 * Wraps an interstitial bought through a client-side bid with the DTB ad SDK. preLoadBid asks the
 * SDK for a bid, reports its price through notifyBidPrice and keeps the bid info. startRequestAd
 * fetches the creative for that saved bid info, and startShowAd displays it. The listener turns
 * SDK load, impression, leave-application and close events into base-class notifications. The
 * isLoad flag, cleared by preLoadBid and set by the listener, is what isLoaded reports, so the
 * calls need the order preLoadBid, then startRequestAd after a price arrives, then startShowAd.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitial;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.SDKUtilities;

import bidding.BidRequest;
import config.AdzConfig;
import config.PlatConfig;
import listener.AdEventCallback;
import util.LogUtil;

public class AmazonC2SInterstitialAdapter extends BaseInterstitialAdapter {

    public static final int JALTAVIK_C2S_ID = 872;

    private DTBAdInterstitial adView;
    private String bidInfo;
    /**
     * True only from onAdLoaded until the next preLoadBid resets it, so an earlier creative is
     * never reported as ready for a new round.
     */
    private boolean isLoad = false;

    public AmazonC2SInterstitialAdapter(Context context, AdzConfig adzConfig, PlatConfig platConfig, AdEventCallback listener) {
        super(context, adzConfig, platConfig, listener);
    }

    private void log(String content) {
        String tag = jaltaVikConfig.platId + "------Amazon C2S Inter ";
        LogUtil.LogDByDebug(tag + "-" + content);
    }

    /**
     * Shared by every DTBAdInterstitial built in startRequestAd; its callbacks are the only source
     * of load, show, click and close notifications.
     */
    private DTBAdInterstitialListener interstitialListener = new DTBAdInterstitialListener() {

        @Override
        public void onAdClicked(View adView) {
            log(" onAdClicked ");
        }

        @Override
        public void onAdClosed(View adView) {
            log(" onAdClosed ");
            notifyCloseAd();
        }

        @Override
        public void onAdFailed(View adView) {
            log(" onAdFailed ");
            notifyRequestAdFail("");
        }

        // Leaving the application is what gets reported as a click; onAdClicked on its own is only
        // logged.
        @Override
        public void onAdLeftApplication(View adView) {
            log(" onAdLeftApplication ");
            notifyClickAd();
        }

        @Override
        public void onAdLoaded(View adView) {
            log(" onAdLoaded ");
            isLoad = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdOpen(View adView) {
            log(" onAdOpen ");
        }

        @Override
        public void onImpressionFired(View adView) {
            // The impression event, not onAdOpen, is what counts as the ad being shown.
            log(" onImpressionFired ");
            notifyShowAd();
        }

    };

    @Override
    public boolean isLoaded() {
        return isLoad;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        //清理缓存对象
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    adView = null;
                }
            }
        });
    }

    @Override
    public BidRequest preLoadBid() {

        // Reset before any early return, so a failed or skipped bid also leaves isLoaded false.
        isLoad = false;

        log(" preLoadBid");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        //获取对应请求的 appId placementId
        String[] adIds = jaltaVikConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return null;
        }

        String slotID = adIds[1];

        // The SDK is initialised with the app id before each bid request.
        AmazonSdkManager.getInstance().initSDK(ctx, adIds[0], null);

        DTBAdRequest loader = new DTBAdRequest();
        loader.setSizes(new DTBAdSize.DTBInterstitialAdSize(slotID));

        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                log(" onFailure");
                // A failed bid is reported as price 0 rather than as an error.
                notifyBidPrice(0);
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                log(" onSuccess");
                String pricePoint = SDKUtilities.getPricePoint(dtbAdResponse);

                // The SDK price point is turned into a number by AmazonSdkManager and divided by
                // 1000, so a mapped value of 2500 is reported as 2.5.
                double price = AmazonSdkManager.getPrice(pricePoint) / 1000d;

                // Saved for fetchAd in startRequestAd; until a bid succeeds it stays null or holds
                // the previous bid's info.
                bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);

                String creativeId = dtbAdResponse.getCrid();
                log(" creativeId:" + creativeId);
                setCreativeId(creativeId);

                notifyBidPrice(price);
            }
        });

        // Returned at once with no fields set; the price reaches the base class later through
        // notifyBidPrice in one of the callbacks above.
        return new BidRequest();
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
    }

    @Override
    public boolean startRequestAd() {

        log(" startRequestAd");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new interstitial is built for every request and replaces any earlier one in
                // adView.
                adView = new DTBAdInterstitial(ctx, interstitialListener);
                adView.fetchAd(bidInfo);
            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    adView.show();
                }
            }
        });
    }

    @Override
    public boolean isPreLoadBid() {
        return true;
    }
}
