/*
 * Serves an interstitial video won through a server-to-server OpenRTB bid. preLoadBid builds the
 * BidRequest; onBidResult stores the bid, sets the request timeout, unescapes the VAST markup and
 * reports the share-adjusted price. startRequestAd then builds a VastVideoPlayer from that markup,
 * so it depends on onBidResult having run first, and forwards player events to the base class
 * notifications. receiveBidResult and receiveBidShow send the bid's win, loss and billing notices
 * using the stored result.
 */
package com.jaltavik.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.OnlineConfigHelper;
import com.common.common.utils.PriceFormatUtils;
import bidding.BidRequest;
import bidding.BidResult;
import config.PlatConfig;
import config.AdzConfig;
import listener.AdEventCallback;
import util.AdPriceHelper;
import util.LogUtil;
import vast.VastLoadListener;
import vast.VastPlayListener;
import vast.VastVideoPlayer;

import java.util.Map;

public class OrtbS2sInterstitialVideo extends BaseInterstitialAdapter {
    public static final int JALTAVIK_S2S_ID = 3;
    private static final String TAG = "------Ortb S2S Inter Video ";

    private BidResult resultBidder;
    private VastVideoPlayer mVastRewardVideo;
    private String vastXml;

    public OrtbS2sInterstitialVideo(Context ctx, AdzConfig adsConfig, PlatConfig platConfig, AdEventCallback adListener) {
        super(ctx, adsConfig, platConfig, adListener);
    }

    @Override
    public boolean isLoaded() {
        return mVastRewardVideo != null && mVastRewardVideo.isReady();
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        // A new player is built on every request from the vastXml that onBidResult stored,
        // replacing any previous player reference.
        mVastRewardVideo = new VastVideoPlayer(ctx, vastXml, adzConfig.adzType, jaltaVikConfig.platId);

        mVastRewardVideo.setPlayListener(new VastPlayListener() {
            @Override
            public void onDisplay() {
                log("onDisplay");
                notifyShowAd();
                // Besides the show notification, a display also fires the bid's billing notice
                // through receiveBidShow.
                receiveBidShow();
            }

            @Override
            public void onClick() {
                log("click");
                notifyClickAd();
            }

            // Reward and completion events are ignored for this interstitial.
            @Override
            public void onReward() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onClose() {
                log(" onClose");
                notifyCloseAd();
            }

            @Override
            public void onShowError() {
                log("onShowError ");
                notifyShowAdError(0, "error");
            }
        });

        mVastRewardVideo.loadAd(new VastLoadListener() {
            @Override
            public void onAdLoad() {
                log(" onAdLoad ");
                notifyRequestAdSuccess();
            }

            @Override
            public void onAdFail() {
                // A failed load is retried on the same player with this same listener for as long
                // as canRetry allows; only then is the failure reported.
                if (mVastRewardVideo.canRetry()) {
                    log("retry ");
                    mVastRewardVideo.loadAd(this);
                } else {
                    log("onAdFail ");
                    notifyRequestAdFail("");
                }
            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        if (mVastRewardVideo != null) {
            mVastRewardVideo.show();
        }
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache ");

        if (mVastRewardVideo != null) {
            mVastRewardVideo.destroy();
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" prLoadBid");

        // The bid request sends platType as the platform id, the formatted platId as the tag, the
        // unit's type and code, OpenRTB flag 1, material type 3 and the raw adIdVals.
        return new BidRequest()
                .setPlatId(jaltaVikConfig.platType + "")
                .setAdzTag(PriceFormatUtils.formatNumber(jaltaVikConfig.platId))
                .setAdzType(adzConfig.adzType)
                .setzKey(adzConfig.adzCode)
                .setOpenRtb(1)
                .setMaterialType(3)
                .setIdVal(jaltaVikConfig.adIdVals);
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log("onBidResult ");
        this.resultBidder = resultBidder;
        // The timeout is an online config value in seconds: default 30, kept at 30 if the value is
        // not an integer, and raised to at least 10, e.g. "5" gives setReqOutTime(10000).
        String requestTime = OnlineConfigHelper.getOnlineConfigParams("algorix_request_time");
        int timeout = 30;
        if(!TextUtils.isEmpty(requestTime)){
            try {
                timeout = Integer.parseInt(requestTime);
            }catch (Exception e){
            }
        }
        timeout = Math.max(10, timeout);
        setReqOutTime(timeout * 1000);

        vastXml = resultBidder.getAdm();
        // The adm markup arrives with escaped quotes; each \" is turned into a plain quote before
        // it reaches the player.
        vastXml = vastXml.replace("\\\"","\"");
        // The price offered to the auction is the bid price adjusted by sharePercent through
        // AdPriceHelper.
        double adRealPrice = AdPriceHelper.getInstance().getAdRealPrice(resultBidder.getPrice(), jaltaVikConfig.sharePercent);
        notifyBidPrice(adRealPrice);
    }

    @Override
    public void requestTimeOut() {
    }

    @Override
    public void receiveBidResult(boolean isWinner, double secPrice, String winnerPlatformId, Map<String, Object> extra) {
        // Base handling runs first, and without a stored bid nothing further is sent; the win or
        // loss URL is then reported with a price from getReceiveBidPrice, a different helper from
        // the one onBidResult uses.
        super.receiveBidResult(isWinner, secPrice, winnerPlatformId, extra);
        if (resultBidder == null) {
            return;
        }
        String nurl = resultBidder.getNurl();
        String lurl = resultBidder.getLurl();
        double adRealPrice = AdPriceHelper.getInstance().getReceiveBidPrice(resultBidder.getPrice(), jaltaVikConfig.sharePercent);
        notifyDisplayWinner(isWinner, nurl, lurl, adRealPrice, winnerPlatformId);
    }

    private void receiveBidShow() {
        if (resultBidder == null) {
            return;
        }
        // The billing URL is reported with the raw bid price, not the share-adjusted one used for
        // the auction.
        notifyAdDisplay(resultBidder.getBurl(), resultBidder.getPrice());
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(jaltaVikConfig.platId + TAG + msg);
    }
}
