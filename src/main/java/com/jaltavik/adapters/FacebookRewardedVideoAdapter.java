/*
 * Wraps the Facebook Audience Network rewarded video ad as a bidding adapter. preLoadBid builds a
 * bid request from the configured placement and a token from FacebookSdkManager, onBidResult keeps
 * the bid payload and reports its price, and startRequestAd loads the ad with that payload as its
 * bid. The listener turns SDK callbacks into the base class notify calls, and startShowAd shows a
 * loaded ad on the UI thread. mPid and bidPayLoad are set by the bid steps, so preLoadBid and
 * onBidResult must run before startRequestAd.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.common.utils.PriceFormatUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import listener.AdEventCallback;
import config.PlatConfig;
import config.AdzConfig;
import bidding.BidRequest;
import bidding.BidResult;
import util.LogUtil;

public class FacebookRewardedVideoAdapter extends VideoAdapterBase {

	public static final int JALTAVIK_BKS_ID = 737;

	private RewardedVideoAd mFacebookRewardedVideoAd;

	private String mPid;

	private BidResult resultBidder;

	/**
	 * Payload of the last bid result; it stays empty until onBidResult runs and is passed to
	 * withBid when the ad is loaded.
	 */
	private String  bidPayLoad = "";

	public FacebookRewardedVideoAdapter(Context context, AdzConfig adzConfig, PlatConfig platConfig, AdEventCallback listener) {
		super(context, adzConfig, platConfig, listener);
	}

	private RewardedVideoAdListener rewardedVideoListener = new RewardedVideoAdListener() {
		@Override
		public void onError(Ad ad, AdError error) {
			log("onError:" + error.getErrorMessage() );
			notifyRequestAdFail(error.getErrorMessage());
		}

		@Override
		public void onAdLoaded(Ad ad) {
			log("onAdLoaded");
			notifyRequestAdSuccess();
		}

		@Override
		public void onAdClicked(Ad ad) {
			log("onAdClicked");
			notifyClickAd();
		}

		@Override
		public void onLoggingImpression(Ad ad) {
			log("onLoggingImpression");
		}

		// Completion sends both the completed and the rewarded notification, the latter with an
		// empty reward string.
		@Override
		public void onRewardedVideoCompleted() {
			log("onRewardedVideoCompleted");
			notifyVideoCompleted();
			notifyVideoRewarded("");
		}

		@Override
		public void onRewardedVideoClosed() {
			log("onRewardedVideoClosed");
			 // The close notification is posted to the main looper one second later instead of
			 // being sent at once.
			 new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     notifyCloseVideoAd();
                 }
             }, 1000);
		}
	};

	private void log(String msg) {
		String tag = "------Facebook BKS Video ";
		LogUtil.LogDByDebug(this.jaltaVikConfig.platId + tag + msg);
	}

	@Override
	public boolean isLoaded() {
		// True only while the ad object exists, has finished loading and has not been invalidated
		// by the SDK.
		return this.mFacebookRewardedVideoAd != null
				&& mFacebookRewardedVideoAd.isAdLoaded()
				&& !mFacebookRewardedVideoAd.isAdInvalidated();
	}

	@Override
	public void onBidResult(BidResult bidResult) {
		log(" onBidResult");
		this.resultBidder = bidResult;
		bidPayLoad = this.resultBidder.getPayLoad();
		notifyBidPrice(this.resultBidder.getPrice());
	}

	@Override
	public void onFinishClearCache() {
		log("onFinishClearCache");
		// Frees the SDK ad object; the field itself is not set back to null.
		if (mFacebookRewardedVideoAd != null) {
			mFacebookRewardedVideoAd.destroy();
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public BidRequest preLoadBid() {
		log(" preLoadBid");
		if (this.ctx == null) {
			return null;
		}
		// At least two comma-separated values are required, though only the first one, the
		// placement id, is used below.
		String[] adIds = this.jaltaVikConfig.adIdVals.split(",");
		if (adIds.length < 2) {
			return null;
		}
		// If the SDK is not ready, initialisation is started and this round returns no bid, so a
		// bid can only be made on a later call.
		if (!FacebookSdkManager.getInstance().isInit()) {
			log(" sdk no Init");
			FacebookSdkManager.getInstance().initSDK(this.ctx, "", null);
			return null;
		}
		// the placement id is prefixed with the app id: "<appId>_<...>"
		this.mPid = adIds[0];
		// For example, placement "123_456" gives app id "123".
		String appId = mPid.split("_")[0];
		String token = FacebookSdkManager.getInstance().getFaceBookToken(this.ctx);
		// Without a bidding token no request is built.
		if (TextUtils.isEmpty(token)) {
			return null;
		}
		String bidName = "facebook" + "_" + this.jaltaVikConfig.platId;
		return new BidRequest().setBidName(bidName)
				.setPlatId(PriceFormatUtils.intToString(this.jaltaVikConfig.platId)).setAppId(appId)
				.setPlacementId(this.mPid).setToken(token).setInstl(0).setAdzType(this.adzConfig.adzType)
				.setImpressionId("FB Ad Impression");
	}

	@Override
	public void requestTimeOut() {
		log("requestTimeOut");
		finish();
	}

	@Override
	public boolean startRequestAd() {
		log("startRequestAd");
		// A new ad object is created on each request, using the placement id saved by preLoadBid.
		mFacebookRewardedVideoAd = new RewardedVideoAd(ctx, mPid);
		log(" bidPayLoad:" + bidPayLoad);
		RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = mFacebookRewardedVideoAd
				.buildLoadAdConfig().withAdListener(rewardedVideoListener).withBid(bidPayLoad).build();
		if (mFacebookRewardedVideoAd != null) mFacebookRewardedVideoAd.loadAd(loadAdConfig);
		return true;
	}

	@Override
	public void startShowAd() {
		log(" startShowAd");
		// The context is cast to Activity, so the adapter expects to be built with an Activity.
		if (this.ctx == null || ((Activity) this.ctx).isFinishing()) {
			return;
		}
		((Activity) this.ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Shows only if loading finished; otherwise the call does nothing and no start
				// event is sent.
				if (mFacebookRewardedVideoAd != null && mFacebookRewardedVideoAd.isAdLoaded()) {
					mFacebookRewardedVideoAd.show();
					notifyVideoStarted();
				}
			}
		});
	}
}
