/*
 * Runs a server-to-server bid banner through the Maticoo SDK. preLoadBid builds a BidRequest
 * carrying the SDK's bidding token, and onBidResult stores the server's result, keeps its bid id
 * and reports its price. startRequestAd loads a banner for that bid id, and startShowBannerAd
 * attaches the view the listener cached. The listener ignores results that arrive after a timeout
 * or once the activity is finishing. placementId, requestId, resultBidder and cacheView are each
 * written by one step and read by a later one. The steps therefore depend on the order preLoadBid,
 * onBidResult, startRequestAd, startShowBannerAd, with receiveBidResult forwarding the win or loss
 * URLs.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.maticoo.sdk.ad.banner.BannerAd;
import com.maticoo.sdk.ad.banner.BannerAdListener;
import com.maticoo.sdk.ad.banner.BannerAdOptions;
import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.core.MaticooAds;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdzConfig;
import config.PlatConfig;
import listener.AdEventCallback;
import util.LogUtil;

import java.util.Map;

public class MaticooS2SBannerAdapter extends BaseBannerAdapter {

    public static final int JALTAVIK_S2S_ID = 256;
    private static final String TAG = "------ZMaticoo S2S Banner ";
    private BannerAd mBannerAd;
    /**
     * Filled by onBannerAdReady and put on screen by startShowBannerAd; onFinishClearCache drops
     * it.
     */
    private View cacheView = null;
    //竞价的对象
    private BidResult resultBidder;
    private String placementId;
    /**
     * Bid id from onBidResult; it is passed to loadAd, and startRequestAd refuses to load while it
     * is empty.
     */
    private String requestId;

    public MaticooS2SBannerAdapter(ViewGroup viewGroup, Context context, AdzConfig adzConfig, PlatConfig platConfig, AdEventCallback listener) {
        super(viewGroup, context, adzConfig, platConfig, listener);
    }

    /**
     * Auto refresh is off, so the banner shows only the creative loaded for this requestId.
     */
    private void loadBanner(String pId) {
        BannerAdOptions options = new BannerAdOptions.Builder(pId)
                .setAutoRefresh(false)
                .build();
        mBannerAd = new BannerAd(ctx, options);
        mBannerAd.setAdListener(mBannerAdListener);
        mBannerAd.loadAd(requestId);
    }

    private void log(String content) {
        LogUtil.LogDByDebug(jaltaVikConfig.platId + TAG + content);
    }

    /**
     * A view can have only one parent, so it is detached first; otherwise addAdView would fail
     * when the same cached view is shown again.
     */
    private void showBannerView(View adView) {
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        addAdView(adView);
    }

    private BannerAdListener mBannerAdListener = new BannerAdListener() {

        @Override
        public void onBannerAdClicked(String placementId) {
            log("onBannerAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onBannerAdClosed(String placementId) {

        }

        @Override
        public void onBannerAdShowFailed(String placementId, Error error) {

        }

        @Override
        public void onBannerAdFailed(String placementId, Error error) {
            // Once the request has timed out, a late failure sends no second notification.
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // The code and message are only logged; the base class receives an empty reason.
            String errorMsg = "";
            if (error != null) {
                errorMsg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onBannerAdFailed " + errorMsg);
            notifyRequestAdFail("");
        }

        @Override
        public void onBannerAdReady(String placementId, View adView) {
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // A ready callback without a view is reported as a failure, so cacheView is only set
            // to a real view.
            if (adView != null) {
                cacheView = adView;
                log("onBannerAdReady ");
                notifyRequestAdSuccess();
            } else {
                log("onBannerAdFailed ");
                notifyRequestAdFail("view is null");
            }
        }

        @Override
        public void onBannerAdShow(String placementId) {
            log("onBannerAdShow ");
        }
    };

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        // Kept for receiveBidResult, which needs its win and loss URLs.
        this.resultBidder = bidResult;
        requestId = bidResult.getBidId();

        notifyBidPrice(bidResult.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");
        // The banner is removed and destroyed only when rootView is also present; otherwise
        // mBannerAd is left as it is.
        if (mBannerAd != null && rootView != null) {
            rootView.removeView(mBannerAd);
            mBannerAd.destroy();
            mBannerAd = null;
        }
        if (cacheView != null) {
            cacheView = null;
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + jaltaVikConfig.adIdVals);
        //获取对应请求的 appId placementId
        String[] ids = jaltaVikConfig.adIdVals.split(",");
        // adIdVals is read as "appId,placementId"; fewer than two entries means no bid.
        if (ids.length < 2) {
            return null;
        }
        // If the SDK is not initialised yet, this call only starts initialisation and returns
        // null, so this round sends no bid and a later call can.
        if (!MaticooInitManager.getInstance().isInit()) {
            MaticooInitManager.getInstance().initSDK(ctx, ids[0], null);
            return null;
        }
        placementId = ids[1];
        // The same timestamp goes into the token and the request, so the two match.
        long timeStamp = System.currentTimeMillis();
        String biddingToken = MaticooAds.getBiddingToken(placementId, timeStamp);

        return new BidRequest()
                .setAppId(ids[0])
                .setPlacementId(placementId)
                .setPlatId("163")
                .setAdzTag("" + jaltaVikConfig.platId)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType)
                .setToken(biddingToken)
                .setTimestamp(timeStamp);
    }

    @Override
    public void receiveBidResult(boolean isBidWinning, double secondPrice, String plat, Map<String, Object> extra) {
        super.receiveBidResult(isBidWinning, secondPrice, plat, extra);

        //通知监控竞胜或竞败地址
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isBidWinning, resultBidder.getNurl(), resultBidder.getLurl(), secondPrice, plat);
    }

    @Override
    public boolean startRequestAd() {

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // An empty requestId means no bid result arrived, so there is nothing to load.
        if (TextUtils.isEmpty(requestId)) {
            return false;
        }

        log("startRequestAd ");
        loadBanner(placementId);

        return true;
    }

    @Override
    public void startShowBannerAd() {
        log(" startShowBannerAd ");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cacheView != null) {
                    // 每次展示前 需要把 parent view 重新整理下
                    showBannerView(cacheView);
                    notifyShowAd();
                }
            }
        });

    }
}
