/*
 * Serves an interstitial through server-to-server bidding. preLoadBid builds a BidRequest that
 * carries an SDK bidding token for the placement. onBidResult stores the returned bid, keeps its
 * bid id as requestId and reports the price. Only after that can startRequestAd load the ad for
 * that placement and request id. receiveBidResult forwards the auction outcome with the bid's win
 * and loss URLs, and startShowAd shows the ad on the UI thread once it is ready; load, display,
 * click and close events reach the caller through mInterstitialAdListener.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.maticoo.sdk.ad.interstitial.InterstitialAd;
import com.maticoo.sdk.ad.interstitial.InterstitialAdListener;
import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.core.MaticooAds;

import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdzConfig;
import config.PlatConfig;
import listener.AdEventCallback;
import util.LogUtil;

/**
 * s2s bidding
 */
public class MaticooS2SInterstitialAdapter extends BaseInterstitialAdapter {

    public static final int JALTAVIK_S2S_ID = 256;
    private static final String TAG = "------ZMaticoo S2S Interstitial ";
    /**
     * Set from the second config field in preLoadBid; every later SDK call is keyed by it.
     */
    private String placementId; //unitId

    /**
     * Bid id from the last onBidResult; startRequestAd refuses to load without it.
     */
    private String requestId;
    /**
     * Kept for its win and loss URLs when the auction result arrives.
     */
    private BidResult resultBidder;


    public MaticooS2SInterstitialAdapter(Context ctx, AdzConfig adzConfig, PlatConfig platConfig, AdEventCallback listener) {
        super(ctx, adzConfig, platConfig, listener);
    }

    @Override
    public boolean startRequestAd() {

        // An empty requestId means no bid result has arrived yet, so the load is refused.
        if (ctx == null || ((Activity) ctx).isFinishing() || TextUtils.isEmpty(requestId)) {
            return false;
        }

        log("startRequestAd ");
        loadInter();
        return true;
    }

    private void loadInter() {
        // The listener is registered before loadAd so the load callbacks reach this adapter.
        InterstitialAd.setAdListener(placementId, mInterstitialAdListener);
        InterstitialAd.loadAd(placementId, requestId);
    }

    @Override
    public boolean isLoaded() {
        return InterstitialAd.isReady(placementId);
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread just before showing; if the ad is
                // not ready, nothing is shown and no event is sent.
                if (isLoaded()) {
                    InterstitialAd.showAd(placementId);
                }
            }
        });

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        InterstitialAd.destroy(placementId);
        // After this, a later loadInter would register a null listener.
        mInterstitialAdListener = null;

    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + jaltaVikConfig.adIdVals);

        String appId;
        // Needs at least "appId,placementId"; with fewer fields no bid is made and null is
        // returned.
        String[] arrIds = jaltaVikConfig.adIdVals.split(",");
        if (arrIds.length >= 2) {
            appId = arrIds[0];
        }else {
            return null;
        }

        // When the SDK is not yet initialised, init is started and null is returned, so this bid
        // round is skipped.
        if (!MaticooInitManager.getInstance().isInit()) {
            MaticooInitManager.getInstance().initSDK(ctx,appId,null);
            return null;
        }

        placementId = arrIds[1];
        // The same timestamp goes into both the token and the request.
        long timeStamp = System.currentTimeMillis();
        String bidToken = MaticooAds.getBiddingToken(placementId, timeStamp);
        return new BidRequest()
                .setAppId(appId)
                .setPlacementId(placementId)
                .setPlatId("163")
                .setAdzTag(""+jaltaVikConfig.platId)
                .setToken(bidToken)
                .setTimestamp(timeStamp)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log( " onBidResult");

        this.resultBidder = resultBidder;

        // The bid id becomes the request id that loadInter passes to loadAd.
        this.requestId = resultBidder.getBidId();

        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public void receiveBidResult(boolean isBidWinner, double secondPrice, String secondAdnName, Map<String, Object> extMap) {
        super.receiveBidResult(isBidWinner, secondPrice, secondAdnName, extMap);
        // With no stored bid result there are no win or loss URLs to report.
        if (this.resultBidder == null) {
            return;
        }
        // Forwards the win or loss with the stored bid's nurl and lurl, plus the second price and
        // the second bidder's name.
        notifyDisplayWinner(isBidWinner,resultBidder.getNurl(),resultBidder.getLurl(),secondPrice,secondAdnName);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(jaltaVikConfig.platId + TAG +  msg);
    }

    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onAdLoadSuccess(String placementId) {
            log("onAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(String placementId, Error error) {
            String errMsg = "";
            // A null error yields an empty message.
            if (error != null) {
                errMsg =  "errcode: " + error.getCode() + " errMsg: " +  error.getMessage();
            }else {
                errMsg = "";
            }

            log("onAdLoadFailed " + errMsg);
            notifyRequestAdFail(errMsg);
        }

        @Override
        public void onAdDisplayed(String placementId) {
            log("onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdClicked(String placementId) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdDisplayFailed(String placementId, Error error) {
            String errMsg = "";
            if (error != null) {
                errMsg =  "errcode: " + error.getCode() + " errMsg: " +  error.getMessage();
            }else {
                errMsg = "";
            }

            log("onAdDisplayFailed " + errMsg);
            // Close is sent right after the error, so a failed display ends the ad the same way a
            // dismissal does.
            notifyShowAdError(0,errMsg);
            notifyCloseAd();

        }

        @Override
        public void onAdClosed(String placementId) {
            log("onAdClosed ");
            notifyCloseAd();

        }
    };
}
