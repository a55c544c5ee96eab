/*
 * Runs server-to-server bidding for Maticoo rewarded video, then loads and shows the winning ad.
 * preLoadBid splits adIdVals into app id and placement id, makes sure MaticooInitManager has
 * initialized the SDK, and builds a BidRequest around a bidding token; onBidResult keeps the
 * result and its bid id; receiveBidResult passes the win or loss with the result's nurl and lurl;
 * startRequestAd loads using the bid id as request id, and startShowAd shows it. placementId, set
 * in preLoadBid, is shared by load, readiness, show and cleanup, and the single listener field
 * maps SDK events to the notify calls.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.ad.video.RewardedVideoAd;
import com.maticoo.sdk.ad.video.RewardedVideoListener;
import com.maticoo.sdk.core.MaticooAds;

import bidding.BidRequest;
import bidding.BidResult;
import config.PlatConfig;
import config.AdzConfig;
import listener.AdEventCallback;
import util.LogUtil;

import java.util.Map;

/**
 * Maticoo广告平台配置key：
 * 163-256
 */
public class MaticooS2sVideoAdapter extends VideoAdapterBase {
    public static final int JALTAVIK_S2S_ID = 256;//Maticoo 163
    private static final String TAG = "------ZMaticoo S2S Video ";

    /**
     * Null until onBidResult; receiveBidResult sends no win or loss notice while it is null.
     */
    private BidResult resultBidder;
    /**
     * Bid id from the last bid result; startRequestAd refuses to load while it is empty.
     */
    private String requestId;
    /**
     * Set only in preLoadBid once the SDK is initialized; isLoaded, show, destroy and load all use
     * this value.
     */
    private String placementId;

    public MaticooS2sVideoAdapter(Context ctx, AdzConfig adzConfig, PlatConfig platConfig,
                                  AdEventCallback listener) {
        super(ctx, adzConfig, platConfig, listener);
    }

    @Override
    public boolean isLoaded() {
        return RewardedVideoAd.isReady(placementId);
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        // 请求Id resultBidder.getBidId() 需要在调用load的时候传入
        log(" onBidResult");
        this.resultBidder = resultBidder;
        requestId = resultBidder.getBidId();

        // The bid price goes upstream right away so the auction can compare it with other
        // platforms.
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Drops the SDK ad for the current placement and clears the listener reference held by
        // this adapter.
        RewardedVideoAd.destroy(placementId);
        mRewardedVideoListener = null;
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + jaltaVikConfig.adIdVals);
        // Expects "appId,placementId"; fewer than two parts means no bid request this round.
        String[] valueParts = jaltaVikConfig.adIdVals.split(",");
        if (valueParts.length < 2) {
            return null;
        }

        // While the SDK is not initialized, init is started with the app id and null is returned,
        // so a bid request can only come from a later call; placementId is not set on this path.
        if (!MaticooInitManager.getInstance().isInit()) {
            MaticooInitManager.getInstance().initSDK(ctx, valueParts[0], null);
            return null;
        }

        String appId = valueParts[0];
        placementId = valueParts[1];

        // The same timestamp is used for the token and the BidRequest.
        long timestamp = System.currentTimeMillis();
        String token = MaticooAds.getBiddingToken(placementId, timestamp);

        // The request carries platform id "163", this adapter's platId as a string tag, and the ad
        // zone code and type.
        return new BidRequest().setAppId(appId).setPlacementId(placementId)
                .setPlatId("163").setAdzTag(jaltaVikConfig.platId + "").
                setToken(token).setTimestamp(timestamp).setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean isWinner, double price, String platId, Map<String, Object> extraData) {
        // The base class handles the result first; the Maticoo win or loss notice then needs the
        // stored nurl and lurl.
        super.receiveBidResult(isWinner, price, platId, extraData);
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWinner, resultBidder.getNurl(), resultBidder.getLurl(), price, platId);
    }

    @Override
    public boolean startRequestAd() {
        // An empty requestId means no bid result has arrived yet, so there is nothing to load.
        if (ctx == null || ((Activity) ctx).isFinishing() || TextUtils.isEmpty(requestId)) {
            return false;
        }
        log("startRequestAd ");
        loadVideo();
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Readiness is checked on the UI thread just before showing; if the ad is not
                // ready, nothing is shown.
                if (isLoaded()) {
                    RewardedVideoAd.showAd(placementId);
                }
            }
        });
    }

    private void loadVideo() {
        log("loadVideo ");
        // The listener is attached before loadAd so that the load callbacks reach it.
        RewardedVideoAd.setAdListener(placementId, mRewardedVideoListener);
        RewardedVideoAd.loadAd(placementId, requestId);
    }

    /**
     * Created with the adapter; each callback ignores its placementId argument and reports through
     * this adapter.
     */
    private RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdLoadSuccess(String placementId) {
            log("onRewardedVideoAdLoadSuccess ");
            // 广告加载成功回调
            notifyRequestAdSuccess();
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String placementId, Error error) {
            String errMsg = "";
            // A null error leaves the message empty, so the failure is still reported.
            if (error != null) {
                errMsg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onRewardedVideoAdLoadFailed " + errMsg);
            // 广告加载失败回调
            notifyRequestAdFail(errMsg);
        }


        @Override
        public void onRewardedVideoAdStarted(String placementId) {
            log("onRewardedVideoAdStarted ");
            // 激励视频广告开始播放回调
            notifyVideoStarted();
        }

        @Override
        public void onRewardedVideoAdShowFailed(String placementId, Error error) {
            // 激励视频广告展示失败回调
            notifyCloseVideoAd();
        }

        @Override
        public void onRewardedVideoAdClicked(String placementId) {
            log("onRewardedVideoAdClicked ");
            // 广告被点击回调
            notifyClickAd();
        }

        @Override
        public void onRewardedVideoAdRewarded(String placementId) {
            log("onRewardedVideoAdRewarded ");
            // 广告激励条件达成回调
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }

        // Completion is already reported from onRewardedVideoAdRewarded, so nothing is sent here.
        @Override
        public void onRewardedVideoAdCompleted(String placementId) {
            // 广告播放完成回调

        }

        @Override
        public void onRewardedVideoAdClosed(String placementId) {
            log("onRewardedVideoAdClosed ");
            // 激励视频广告关闭回调
            notifyCloseVideoAd();
        }

        // The start of playback is reported from onRewardedVideoAdStarted, so nothing is sent
        // here.
        @Override
        public void onRewardedVideoAdShowed(String placementId) {
            // 激励视频广告展示回调

        }
    };

    private void log(String logInfo) {
        LogUtil.LogDByDebug(jaltaVikConfig.platId + TAG + logInfo);
    }
}
