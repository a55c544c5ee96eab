/*
 * Runs an Amazon bid for a MAX interstitial or banner when the online config holds both the Amazon
 * app id and a slot for the ad slot's code, and puts the bid's response or error on the MAX ad as
 * a local extra parameter. slot reads the config and registers the SDK before any bid; bid sends
 * the request and answers through MaxTarget, which lets one callback serve both ad kinds.
 */
package com.jaltavik.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.common.common.OnlineConfigHelper;

import config.AdzConfig;
import util.LogUtil;

/**
 * Attaches Amazon bids to MAX ads: when the online config names the Amazon app id and a slot for
 * the ad slot's code, an Amazon bid runs for it and its answer (or error) goes to the MAX ad as a
 * local extra parameter, for MAX's auction.
 */
public class AmazonMaxHelper {
    static final String APP_ID_KEY = "amazon_app_id";
    /**
     * The slot key is this prefix plus the adzCode, e.g. adzCode banner_main reads
     * amazon_slot_banner_main.
     */
    static final String SLOT_KEY_PREFIX = "amazon_slot_";

    private static final AmazonMaxHelper instance = new AmazonMaxHelper();

    /** Where an Amazon answer goes: a MAX interstitial or ad view. */
    private interface MaxTarget {
        /**
         * Matches the setLocalExtraParameter signature of both MAX ad types, so their method
         * references convert to it.
         */
        void setLocalExtraParameter(String key, Object value);
    }

    public static AmazonMaxHelper getInstance() {
        return instance;
    }

    public void addMaxAmazonInterstitial(Context ctx, AdzConfig adzConfig, MaxInterstitialAd interstitialAd) {
        String slot = slot(ctx, adzConfig);
        if (slot != null) {
            bid(new DTBAdSize.DTBInterstitialAdSize(slot), interstitialAd::setLocalExtraParameter);
        }
    }

    public void addMaxAmazonBanner(Context ctx, AdzConfig adzConfig, MaxAdView adView) {
        String slot = slot(ctx, adzConfig);
        if (slot != null) {
            // The banner bid always uses a 320 by 50 size with the configured slot.
            bid(new DTBAdSize(320, 50, slot), adView::setLocalExtraParameter);
        }
    }

    /** The Amazon slot for the ad slot, with the SDK registered; null when none is configured. */
    private String slot(Context ctx, AdzConfig adzConfig) {
        String appId = OnlineConfigHelper.getOnlineConfigParams(APP_ID_KEY);
        String slot = OnlineConfigHelper.getOnlineConfigParams(SLOT_KEY_PREFIX + adzConfig.adzCode);
        // Either value missing means no bid at all, and the MAX ad gets no Amazon parameter.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(slot)) {
            return null;
        }
        // Registration runs before each bid, with the configured app id handed to
        // AmazonSdkManager.
        AmazonSdkManager.getInstance().initSDK(ctx, appId, null);
        return slot;
    }

    private void bid(DTBAdSize size, final MaxTarget target) {
        DTBAdRequest request = new DTBAdRequest();
        request.setSizes(size);
        // The answer arrives later through the callback; each bid sets exactly one of the keys
        // amazon_ad_response or amazon_ad_error.
        request.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                LogUtil.LogDByDebug("AmazonMaxHelper bid failed");
                target.setLocalExtraParameter("amazon_ad_error", adError);
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                LogUtil.LogDByDebug("AmazonMaxHelper bid " + dtbAdResponse.getCrid());
                target.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
            }
        });
    }
}
