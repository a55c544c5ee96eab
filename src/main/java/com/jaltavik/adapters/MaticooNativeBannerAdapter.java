/*
 * Runs a Maticoo native ad through server-side bidding and renders it as a banner. preLoadBid
 * either starts SDK initialisation or builds a bid request carrying a Maticoo bidding token;
 * onBidResult saves the bid id as requestId, which startRequestAd needs before it loads the ad
 * with that id. When the ad loads, renderBannerView builds a NativeBannerAd around it, and only a
 * successful render caches the view and reports load success. startShowBannerAd later attaches the
 * cached view to the banner container, and onFinishClearCache detaches it and destroys the native
 * ad.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.common.utils.DensityUtil;
import com.maticoo.sdk.ad.nativead.AdLoader;
import com.maticoo.sdk.ad.nativead.NativeAd;
import com.maticoo.sdk.ad.nativead.NativeAdListener;
import com.maticoo.sdk.ad.nativead.NativeAdOptions;
import com.maticoo.sdk.ad.nativead.view.MediaView;
import com.maticoo.sdk.ad.nativead.view.NativeAdView;
import com.maticoo.sdk.ad.utils.AdSize;
import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.ad.video.VideoOptions;
import com.maticoo.sdk.core.MaticooAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import listener.AdEventCallback;
import config.AdzConfig;
import config.PlatConfig;
import bidding.BidRequest;
import bidding.BidResult;
import util.LogUtil;
import nativebanner.NativeBannerAd;

public class MaticooNativeBannerAdapter extends BaseBannerAdapter {

	public static final int JALTAVIK_S2S_ID = 257;

	private static final String TAG = "------ZMaticoo S2S NativeBanner ";

	private BidResult resultBidder;

	/**
	 * startRequestAd refuses to load while this is empty, and loadBanner passes it to the SDK as
	 * the request id.
	 */
	private String requestId;

	/**
	 * Set by preLoadBid from the second configured value and used by startRequestAd.
	 */
	private String placementId; 

	/**
	 * The view currently added to the container, kept so onFinishClearCache can remove it.
	 */
	private NativeBannerAd mNativeBannerView;

	private NativeAd mNativeAd;


	private NativeAdListener mNativeAdListener = new NativeAdListener() {
		@Override
		public void onAdClicked(String requestId) {
			log("onAdClicked ");
			notifyClickAd();
		}

		@Override
		public void onAdClosed(String requestId) {

		}

		@Override
		public void onAdDisplayFailed(String requestId, Error error) {

		}

		@Override
		public void onAdDisplayed(String requestId) {
			log("onAdDisplayed ");
			notifyShowAd();
		}

		@Override
		public void onAdLoadFailed(String requestId, Error error) {
			// The error text stays empty when the SDK passes no error object.
			String err = "";
			if (error != null) {
				err = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
			}
			log("onAdLoadFailed " + err);
			notifyRequestAdFail(err);
		}

		@Override
		public void onAdLoadSuccess(String requestId, NativeAd nativeAd) {
			// A success callback without an ad is reported as a failed request.
			if (nativeAd != null) {
				log("onAdLoadSuccess ");
				mNativeAd = nativeAd;
				renderBannerView(nativeAd);
			} else {
				log("onAdLoadFailed ");
				notifyRequestAdFail("");
			}
			
		}
	};

	public MaticooNativeBannerAdapter(ViewGroup viewGroup, Context context, AdzConfig adzConfig,
                                      PlatConfig platConfig, AdEventCallback listener) {
		super(viewGroup, context, adzConfig, platConfig, listener);
	}

	private void loadBanner(String placementId) {
		// Asks for a 100 by 56 ad with the elements the init manager lists as required; results
		// arrive through mNativeAdListener.
		NativeAdOptions nativeConfig = new NativeAdOptions.Builder().setRequestId(requestId)
				.setAdSize(new AdSize(
						100, 56)).setRequiredElements(MaticooInitManager.getInstance().getElementList())
				.setLoadListener(mNativeAdListener).build();

		// Video creatives start muted.
		VideoOptions videoOption = new VideoOptions.Builder()
				.setStartMuted(true).build();

		AdLoader adLoader = new AdLoader.Builder(ctx, placementId).setNativeAdOptions(nativeConfig)
				.setVideoOptions(videoOption).build();
		adLoader.loadAd();
	}

	/**
	 * Rendered banner waiting to be shown; set on render success and cleared by
	 * onFinishClearCache.
	 */
	private NativeBannerAd cacheNativeBannerView = null;

	private void log(String msg) {
		LogUtil.LogDByDebug(this.jaltaVikConfig.platId + TAG + msg);
	}

	private void renderBannerView(NativeAd nativeAd) {

		// If the request already timed out or the activity is finishing, nothing is rendered and
		// neither success nor failure is reported.
		if (!isTimeOut && this.ctx != null && !((Activity) this.ctx).isFinishing()) {
			NativeAdView nativeAdView = new NativeAdView(ctx);
			nativeAdView.setNativeAd(nativeAd);

			MediaView mediaView = new MediaView(ctx);
			mediaView.setMediaContent(nativeAd.getMediaContent());
			TextView titleView = new TextView(ctx);
			TextView descView = new TextView(ctx);
			TextView ctaView = new TextView(ctx);

			// The media size uses the same 100 by 56 values as the AdSize in loadBanner, here
			// passed through dip2px.
			NativeBannerAd nativeBannerAd = new NativeBannerAd.NativeBannerAdBuilder()
					.setRenderType(1)
					.setNativeAdLayout(nativeAdView)
					.setMediaView(mediaView)
					.setTitle(nativeAd.getHeadline())
					.setTitleView(titleView)
					.setDesc(nativeAd.getBody())
					.setDescView(descView)
					.setCtaText(nativeAd.getCallToAction())
					.setActionView(ctaView)
					.setMediaLayoutType(1)
					.setMediaH(DensityUtil.dip2px(ctx, 56.0F))
					.setMediaW(DensityUtil.dip2px(ctx, 100.0F))
					.build(this.ctx);

			nativeBannerAd.render(new NativeBannerAd.NativeRenderListener() {
				@Override
				public void onRenderFail(String errMsg) {
					notifyRequestAdFail(errMsg);
					log("onRenderFail " + errMsg);
				}

				@Override
				public void onRenderSuccess(NativeBannerAd nativeBannerAd) {
					log("onRenderSuccess ");
					cacheNativeBannerView = nativeBannerAd;
					// title, description and call-to-action views are all clickable
					List<View> clickViews = new ArrayList<>();
					clickViews.add(titleView);
					clickViews.add(descView);
					clickViews.add(ctaView);
					// Registers the rendered banner with the native ad, with the media view and
					// the three text views as click targets; success is reported only after this.
					nativeAd.registerViewForInteraction(cacheNativeBannerView, mediaView,
							clickViews);
					notifyRequestAdSuccess();
				}
			});
		}
	}

	@Override
	public void onBidResult(BidResult bidResult) {
		log(" onBidResult");
		this.resultBidder = bidResult;
		// The bid id becomes requestId, which startRequestAd requires before loading.
		this.requestId = this.resultBidder.getBidId();
		notifyBidPrice(this.resultBidder.getPrice());
	}

	@Override
	public void onFinishClearCache() {
		// Detaches the shown banner first, then destroys the native ad, then drops the cached
		// render so a later show adds nothing.
		if (this.rootView != null && mNativeBannerView != null) {
			this.rootView.removeView(mNativeBannerView);
			mNativeBannerView = null;
		}
		if (this.mNativeAd != null) {
			this.mNativeAd.destroy();
			this.mNativeAd = null;
		}
		if (cacheNativeBannerView != null) {
			cacheNativeBannerView = null;
		}
	}

	@Override
	public BidRequest preLoadBid() {
		log(" preLoadBid:" + this.jaltaVikConfig.adIdVals);
		// adIdVals holds "appId,placementId"
		String[] ids = this.jaltaVikConfig.adIdVals.split(",");
		// Fewer than two values means no bid.
		if (ids.length < 2) {
			return null;
		}
		// With an uninitialised SDK the call only starts initialisation with the app id and
		// returns no bid.
		if (!MaticooInitManager.getInstance().isInit()) {
			MaticooInitManager.getInstance().initSDK(this.ctx, ids[0], null);
			return null;
		}
		placementId = ids[1];
		// The same timestamp is used for the token and sent in the request.
		long timestamp = System.currentTimeMillis();
		String token = MaticooAds.getBiddingToken(placementId, timestamp);
		// The platform id sent is the fixed "163", while the adapter's own platId goes in as the
		// adz tag.
		BidRequest bidRequest = new BidRequest().setAppId(ids[0])
				.setPlacementId(placementId).setPlatId("163")
				.setAdzTag("" + this.jaltaVikConfig.platId).setToken(token).setTimestamp(timestamp)
				.setzKey(this.adzConfig.adzCode).setAdzType(this.adzConfig.adzType);
		return bidRequest;
	}



	@Override
	public void receiveBidResult(boolean win, double secondPrice, String plat, Map<String, Object> extra) {
		super.receiveBidResult(win, secondPrice, plat, extra);
		// Win or loss notices need the nurl and lurl of a stored bid, so without one only the base
		// class handles the result.
		if (resultBidder == null) {
			return;
		}
		notifyDisplayWinner(win, resultBidder.getNurl(), resultBidder.getLurl(), secondPrice, plat);
	}

	@Override
	public boolean startRequestAd() {
		// Loading needs a live Activity and a request id from onBidResult; otherwise false is
		// returned and nothing is requested.
		if (this.ctx == null || ((Activity) this.ctx).isFinishing() || TextUtils.isEmpty(requestId)) {
			return false;
		}
		log("startRequestAd ");
		loadBanner(placementId);
		return true;
	}

	@Override
	public void startShowBannerAd() {
		log(" startShowBannerAd ");
		if (this.ctx == null || ((Activity) this.ctx).isFinishing()) {
			return;
		}
		((Activity) this.ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Nothing is added if no render has succeeded; the shown view is recorded so
				// onFinishClearCache can remove it.
				if (cacheNativeBannerView != null) {
					mNativeBannerView = cacheNativeBannerView;
					addAdView(cacheNativeBannerView);
				}
			}
		});
	}


}
