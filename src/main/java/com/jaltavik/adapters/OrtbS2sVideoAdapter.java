/*
 * Serves rewarded video won through a server-side OpenRTB bid whose markup is VAST. The base class
 * calls preLoadBid to build the bid request. onBidResult stores the bid, sets the request timeout,
 * unescapes the markup and reports the price, and it must run before startRequestAd because the
 * player is built from that markup. Player events map to the base video notifications, and the
 * bid's billing and win or loss URLs are fired on display and on receiveBidResult.
 */
package com.jaltavik.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.OnlineConfigHelper;
import com.common.common.utils.PriceFormatUtils;

import java.util.Map;

import util.AdPriceHelper;
import util.LogUtil;
import bidding.BidRequest;
import bidding.BidResult;
import config.AdzConfig;
import config.PlatConfig;
import listener.AdEventCallback;
import vast.VastLoadListener;
import vast.VastPlayListener;
import vast.VastVideoPlayer;

public class OrtbS2sVideoAdapter extends VideoAdapterBase {
    private static final String TAG = "------Ortb S2S Video ";
    private VastVideoPlayer mVastRewardVideo;
    private BidResult resultBidder;
    private String vastXml;

    public OrtbS2sVideoAdapter(Context context, AdzConfig adzConfig,
                               PlatConfig jaltaVikConfig, AdEventCallback jaltaVikListener) {
        super(context, adzConfig, jaltaVikConfig, jaltaVikListener);
    }

    @Override
    public BidRequest preLoadBid() {
        log("preLoadBid ");
        // platType is sent as a string, platId is formatted by PriceFormatUtils, and the raw
        // adIdVals go through unchanged. The request uses OpenRTB flag 1 and material type 3.
        return new BidRequest()
                .setPlatId(jaltaVikConfig.platType + "")
                .setAdzTag(PriceFormatUtils.intToString(jaltaVikConfig.platId))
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
        // The timeout comes from an online parameter in seconds. It defaults to 30, keeps the
        // default when parsing fails, and never drops below 10. For example, "5" gives 10000 ms,
        // "45" gives 45000 ms and "abc" gives 30000 ms.
        String reqTime = OnlineConfigHelper.getOnlineConfigParams("algorix_request_time");
        int reqOutTime = 30;
        if(!TextUtils.isEmpty(reqTime))
        {
            try {
                reqOutTime = Integer.parseInt(reqTime);
            }catch (Exception e)
            {
                // keeps the default of 30 seconds
            }
        }
        reqOutTime = Math.max(10,reqOutTime);
        log("reqTime " + reqOutTime);
        setReqOutTime(reqOutTime * 1000);
        vastXml = resultBidder.getAdm();
        // Turns each escaped quote \" in the markup into a plain quote before the VAST player
        // parses it.
        vastXml = vastXml.replace("\\\"","\"");
        // The bid price is adjusted by sharePercent through AdPriceHelper before it is reported.
        notifyBidPrice(AdPriceHelper.getInstance().getAdRealPrice(resultBidder.getPrice(),jaltaVikConfig.sharePercent));
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // vastXml is the markup stored by onBidResult; without a prior bid result it has not been
        // set.
        mVastRewardVideo = new VastVideoPlayer(ctx,vastXml,adzConfig.adzType,jaltaVikConfig.platId);
        mVastRewardVideo.setPlayListener(new VastPlayListener() {
            @Override
            public void onDisplay() {
                log("onDisplay");
                notifyVideoStarted();
                // Besides starting the video, the display callback reports the bid's burl and
                // price.
                receiveBidShow();
            }

            @Override
            public void onClose() {
                log(" onClose");
                notifyCloseVideoAd();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onClick() {
                log("click");
                notifyClickAd();
            }

            @Override
            public void onReward() {
                log(" onReward");
                // Completion is reported together with the reward, since onComplete does nothing.
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }

            @Override
            public void onShowError() {
                notifyShowAdError(0,"error");
            }
        });
        mVastRewardVideo.loadAd(new VastLoadListener() {
            @Override
            public void onAdFail() {
                // The same listener reloads while the player allows retries, and failure is
                // reported only once retries run out.
                if(mVastRewardVideo.canRetry())
                {
                    log("retry ");
                    mVastRewardVideo.loadAd(this);
                    return;
                }
                log("onAdFail ");
                notifyRequestAdFail("");
            }

            @Override
            public void onAdLoad() {
                log(" onAdLoad ");
                notifyRequestAdSuccess();
            }
        });

        return true;
    }

    @Override
    public boolean isLoaded() {
        return mVastRewardVideo != null && mVastRewardVideo.isReady();
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        if(mVastRewardVideo != null)
            mVastRewardVideo.show();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache ");
        if(mVastRewardVideo != null)
            mVastRewardVideo.destroy();
    }


    private void receiveBidShow() {
        if (resultBidder != null) {
            notifyAdDisplay(resultBidder.getBurl(),resultBidder.getPrice());
        }
    }

    @Override
    public void receiveBidResult(boolean isWinnerImp, double winnerBidPrice, String winnerAdapterID, Map<String, Object> extrasInfo) {
        super.receiveBidResult(isWinnerImp,winnerBidPrice,winnerAdapterID,extrasInfo);
        // Without a stored bid, only the base handling runs.
        if(resultBidder == null)
            return;
        // Passes the nurl and lurl with the price from getReceiveBidPrice, so the win or loss
        // notice for this bid can be sent.
        notifyDisplayWinner(isWinnerImp,resultBidder.getNurl(),resultBidder.getLurl(),AdPriceHelper.getInstance().getReceiveBidPrice(resultBidder.getPrice(),jaltaVikConfig.sharePercent),winnerAdapterID);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {

    }

    private void log(String msg) {
        LogUtil.LogDByDebug(jaltaVikConfig.platId + TAG + msg);
    }

    public final static int JALTAVIK_S2S_ID = 3;
}
