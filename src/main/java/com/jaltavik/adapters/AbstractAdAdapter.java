/*
 * Base of the ad adapters: requestAd arms a timeout on the main looper around the subclass's
 * startRequestAd, the notify methods cancel that timeout and pass results, shows and clicks to the
 * AdEventCallback, and the report methods build event maps from the slot and platform config for
 * ReportManager. It also keeps the adapter's bid price and the auction outcome, and fires the win,
 * loss and billing URLs with the price filled in. Subclasses implement startRequestAd and
 * onFinishClearCache and override the hooks that default to 0, null or true.
 */
package com.jaltavik.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdzConfig;
import config.PlatConfig;
import listener.AdEventCallback;
import util.ReportManager;
import util.TrackerHelper;

/**
 * Root of all ad adapters: the mediation core starts a request through {@link #requestAd()}, and the
 * adapter reports its request, show, bid and reports through the notify and report methods.
 */
public abstract class AbstractAdAdapter {
    /** The request timeout when neither the adapter nor the host sets one, in ms. */
    public static final int DEFAULT_REQUEST_TIME_OUT = 10000;

    public Context ctx;
    public AdzConfig adzConfig;
    /**
     * Its platId goes into every report and its platType decides isBidding.
     */
    public PlatConfig jaltaVikConfig;
    protected AdEventCallback listener;
    /** True once the request timed out before a result came. */
    public volatile boolean isTimeOut = false;
    /**
     * Starts empty and goes into every report map; setCreativeId changes it.
     */
    public String creativeId = "";
    /** Whether the extra report parameters go with the request and price reports. */
    public boolean canReportData = false;
    /** Whether the extra report parameters go with the bid reports. */
    public boolean canReportBidding = false;

    /**
     * Bound to the main looper, so the timeout task, and so requestTimeOut, always runs on the
     * main thread, whichever thread calls requestAd.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable, so removeCallbacks with it cancels any pending timeout before a new one
     * is posted.
     */
    private final Runnable timeOutTask = new Runnable() {
        @Override
        public void run() {
            // The flag is set before the hook runs, so requestTimeOut already sees isTimeOut as
            // true; volatile makes the write visible to other threads.
            isTimeOut = true;
            requestTimeOut();
        }
    };
    /**
     * 0 means unset; requestAd then falls back to the host's value and then to the default.
     */
    private int reqOutTime = 0;
    /**
     * 0 until setRotaRequestTime runs; reports add it only once it is set.
     */
    private long rotaRequestTime = 0;
    /**
     * bidPrice is set by notifyBidPrice, losePrice and losePlat by receiveBidResult; the getters
     * return them as they stand.
     */
    private double bidPrice = 0;
    private double losePrice = 0;
    private String losePlat = "";

    public AbstractAdAdapter(Context ctx, AdzConfig adzConfig, PlatConfig platConfig, AdEventCallback listener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.jaltaVikConfig = platConfig;
        this.listener = listener;
    }

    /** Starts the adapter's request; false when it was refused. */
    public abstract boolean startRequestAd();

    /** Releases what the adapter holds of its ad. */
    public abstract void onFinishClearCache();

    /** The request timed out before a result came. */
    public void requestTimeOut() {
    }

    /**
     * The host's entry for a request: starts it and arms the request timeout; false when the adapter
     * refused it.
     */
    public boolean requestAd() {
        // Cancels a timeout left from an earlier request and resets the flag, so a new request
        // never inherits a stale timeout.
        handler.removeCallbacks(timeOutTask);
        isTimeOut = false;
        boolean started = startRequestAd();
        // No timeout is armed when the adapter refused, so a refused request never reaches
        // requestTimeOut.
        if (started) {
            // Picks the adapter's own timeout, then the host's, then 10000 ms: with reqOutTime 0
            // and getCostomSkipOutTime returning 5000 the timeout is 5000 ms.
            int outTime = reqOutTime > 0 ? reqOutTime
                    : getCostomSkipOutTime() > 0 ? getCostomSkipOutTime() : DEFAULT_REQUEST_TIME_OUT;
            handler.postDelayed(timeOutTask, outTime);
        }
        return started;
    }

    /** The request timeout that the adapter sets for itself, in ms. */
    public void setReqOutTime(int reqOutTime) {
        this.reqOutTime = reqOutTime;
    }

    /** The request timeout that the host sets for this adapter, in ms; 0 for none. */
    public int getCostomSkipOutTime() {
        return 0;
    }

    public void finish() {
        // Cancels the timeout first, so a finished adapter never times out afterwards.
        handler.removeCallbacks(timeOutTask);
        onFinishClearCache();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public boolean isBidding() {
        // Any platType above 0 counts as bidding; 0 or less does not.
        return jaltaVikConfig.platType > 0;
    }

    public int getMediationType() {
        return 0;
    }

    public HashMap<String, Object> getExtraReportParameter() {
        return null;
    }

    /** The price that the SDK gave its loaded ad. */
    public double getSDKPrice() {
        return 0;
    }

    public boolean isCacheRequest() {
        return true;
    }

    /** Whether the host may show the ad as soon as it loads. */
    public boolean canShowLoad() {
        return true;
    }

    public boolean isCanReportWFUserValueGroup() {
        return true;
    }

    // ---- the host's callback

    public void notifyRequestAdSuccess() {
        // Each outcome cancels the timeout before telling the listener, so a result that arrives
        // in time is never followed by requestTimeOut.
        handler.removeCallbacks(timeOutTask);
        listener.onRequestAdSuccess(this);
    }

    /** A success with the price of the loaded ad. */
    public void notifyRequestAdSuccess(double price) {
        // The price reaches the listener before the success, so the listener already has it when
        // onRequestAdSuccess arrives.
        notifyBidPrice(price);
        notifyRequestAdSuccess();
    }

    /** A waterfall success that the host takes even after the request timed out. */
    public void notifyWFRequestAdSuccessWithTimeOut() {
        // Here it only calls notifyRequestAdSuccess; isTimeOut is neither checked nor reset.
        notifyRequestAdSuccess();
    }

    public void notifyRequestAdFail(String error) {
        handler.removeCallbacks(timeOutTask);
        listener.onRequestAdFail(this, error);
    }

    public void notifyShowAd() {
        // Show, show error, click and close go straight to the listener and do not touch the
        // timeout.
        listener.onShowAd(this);
    }

    public void notifyShowAdError(int code, String error) {
        listener.onShowAdError(this, code, error);
    }

    public void notifyClickAd() {
        listener.onClickAd(this);
    }

    public void notifyCloseAd() {
        listener.onCloseAd(this);
    }

    // ---- bidding

    public boolean isPreLoadBid() {
        return false;
    }

    /** The bid request to send for this adapter; null for none. */
    public BidRequest preLoadBid() {
        return null;
    }

    /** The bid server's answer for this adapter. */
    public void onBidResult(BidResult bidResult) {
    }

    public void notifyBidPrice(double price) {
        // Kept for getAdPrice before the listener hears of it.
        bidPrice = price;
        listener.onBidPrice(this, price);
    }

    /** The auction's outcome: whether this adapter won, and the other price and network. */
    public void receiveBidResult(boolean isWin, double secondPrice, String plat, Map<String, Object> extra) {
        // Only the other price and network are kept here, for getLosePrice and getLosePlat; a
        // subclass can override to act on isWin and extra.
        losePrice = secondPrice;
        losePlat = plat;
    }

    public double getAdPrice() {
        return bidPrice;
    }

    public double getLosePrice() {
        return losePrice;
    }

    public String getLosePlat() {
        return losePlat;
    }

    /** Requests the win URL after a won auction, else the loss URL. */
    public void notifyDisplayWinner(boolean isWin, String nurl, String lurl, double price, String plat) {
        // A null or empty URL is skipped in requestUrl, so a bid without a loss URL fires nothing
        // on a loss.
        requestUrl(isWin ? nurl : lurl, price);
    }

    /** Requests the billing URL when the ad is shown. */
    public void notifyAdDisplay(String burl, double price) {
        requestUrl(burl, price);
    }

    private void requestUrl(String url, double price) {
        if (url == null || url.isEmpty()) {
            return;
        }
        // Fills the price macro with the price as Java prints a double and the loss macro with the
        // fixed code 102, e.g. a price of 1.5 turns price=${AUCTION_PRICE} into price=1.5; a price
        // below 0.001 prints in exponent form such as 1.0E-4.
        String target = url.replace("${AUCTION_PRICE}", String.valueOf(price))
                .replace("${AUCTION_LOSS}", "102");
        // Wrapped in a one-element list because TrackerHelper.fire takes a list of URLs.
        TrackerHelper.fire(ctx, Collections.singletonList(target));
    }

    // ---- reports

    public void setRotaRequestTime() {
        // Wall-clock time in ms; once set, every later report map carries it as rotaRequestTime.
        rotaRequestTime = System.currentTimeMillis();
    }

    public void reportRequestAd() {
        // Request and price reports attach the extra parameters when canReportData is set; the bid
        // reports use canReportBidding instead.
        report("request", canReportData, null);
    }

    public void reportUnionRequest() {
        report("unionRequest", canReportData, null);
    }

    public void reportUnionBidRequest() {
        report("unionBidRequest", canReportBidding, null);
    }

    public void reportUnionBidRequestSuccess(double price) {
        report("unionBidRequestSuccess", canReportBidding, price);
    }

    public void reportAdvPrice(String price, int priceType) {
        // The shared map is built first, so price and priceType overwrite any same-named keys from
        // the extra parameters.
        Map<String, Object> values = values(canReportData);
        values.put("price", price);
        values.put("priceType", priceType);
        ReportManager.getInstance().report("advPrice", values);
    }

    public void reportUnionAdvPrice(String price) {
        report("unionAdvPrice", canReportData, price);
    }

    public void reportBidPriceRequest(String platformId, String adzPlat, String virId, int mediationType, int platId) {
        Map<String, Object> values = values(canReportBidding);
        // The platform id argument goes in as childPlatId, while platId here is the int argument,
        // replacing the config platId that values already put.
        values.put("childPlatId", platformId);
        values.put("adzPlat", adzPlat);
        values.put("virId", virId);
        values.put("mediationType", mediationType);
        values.put("platId", platId);
        ReportManager.getInstance().report("bidPriceRequest", values);
    }

    public void saveUserValueGroupPrice(double price) {
        // Nothing is reported when a subclass returns false from isCanReportWFUserValueGroup.
        if (isCanReportWFUserValueGroup()) {
            report("userValueGroup", canReportData, price);
        }
    }

    private void report(String event, boolean withExtra, Object price) {
        Map<String, Object> values = values(withExtra);
        // A null price leaves the key out; a price given as a double or a string is stored as it
        // is.
        if (price != null) {
            values.put("price", price);
        }
        ReportManager.getInstance().report(event, values);
    }

    private Map<String, Object> values(boolean withExtra) {
        // Insertion order fixes the key order of the report: config values first, then
        // rotaRequestTime, then extras.
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("platId", jaltaVikConfig.platId);
        values.put("adzCode", adzConfig.adzCode);
        values.put("adzType", adzConfig.adzType);
        values.put("mediationType", getMediationType());
        values.put("creativeId", creativeId);
        if (rotaRequestTime > 0) {
            values.put("rotaRequestTime", rotaRequestTime);
        }
        // The extra map is merged only when withExtra is true and the subclass returns one; its
        // keys overwrite base keys of the same name, such as platId.
        HashMap<String, Object> extra = getExtraReportParameter();
        if (withExtra && extra != null) {
            values.putAll(extra);
        }
        return values;
    }
}
