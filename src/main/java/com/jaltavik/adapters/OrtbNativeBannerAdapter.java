/*
 * Shows a server-to-server OpenRTB native ad as a banner built from text views and a media view.
 * preLoadBid describes the slot for the bid request, onBidResult keeps the bid and its native
 * markup and reports the price after the share percent, and receiveBidResult passes the win or
 * loss URLs on. startRequestAd parses the stored markup into an OrtbNativeAd, and its load
 * callback renders a NativeBannerAd that is cached, registered for clicks and reported as loaded.
 * startShowBannerAd adds the cached view on the UI thread, and the display callback reports the
 * show and the billing URL.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bidding.BidRequest;
import bidding.BidResult;
import listener.AdEventCallback;
import com.common.common.utils.PriceFormatUtils;
import config.AdzConfig;
import config.PlatConfig;
import util.AdPriceHelper;
import util.LogUtil;
import nativebanner.NativeBannerAd;
import ortb.OrtbNativeAd;
import ortb.OrtbNativeAdEventListener;
import ortb.OrtbNativeAdLoadListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * S2S OpenRTB native banner adapter.
 */
public class OrtbNativeBannerAdapter extends BaseBannerAdapter {

  public static final int JALTAVIK_S2S_ID = 2; // 平台id

  private String nativeJson;
  private NativeBannerAd mNativeBannerView;
  private OrtbNativeAd mOrtbNative;
  private BidResult resultBidder;

  /**
   * Set only after a successful render; startShowBannerAd adds nothing while it is null.
   */
  private NativeBannerAd cacheNativeBannerView = null;

  public OrtbNativeBannerAdapter(ViewGroup viewGroup, Context context, AdzConfig adzConfig,
      PlatConfig platConfig, AdEventCallback adEventCallback) {
    super(viewGroup, context, adzConfig, platConfig, adEventCallback);
  }

  private static final String TAG = "------Ortb S2S native banner ";

  private void log(String msg) {
    LogUtil.LogDByDebug(jaltaVikConfig.platId + TAG + msg);
  }

  @Override
  public void onFinishClearCache() {
    log("onFinishClearCache ");
    // Dropping the cached view means a later startShowBannerAd shows nothing until a new render
    // succeeds.
    if (cacheNativeBannerView != null) {
      cacheNativeBannerView = null;
    }
  }

  @Override
  public void onBidResult(BidResult bidder) {
    log("onBidResult ");
    resultBidder = bidder;
    nativeJson = bidder.getAdm();
    // Unescapes quotes in the markup before parsing, so {\"title\":\"x\"} becomes {"title":"x"}.
    nativeJson = nativeJson.replace("\\\"", "\"");

    // The bid price is adjusted by the configured share percent before it is reported as this
    // adapter's price.
    double userPrice = AdPriceHelper.getInstance().getAdRealPrice(bidder.getPrice(),
            jaltaVikConfig.sharePercent);
    notifyBidPrice(userPrice);
  }

  @Override
  public BidRequest preLoadBid() {
    log(" prLoadBid");

    // The whole adIdVals string is sent unsplit as the id value.
    BidRequest req =
            new BidRequest()
                    .setPlatId(jaltaVikConfig.platType + "")
                    .setAdzTag(PriceFormatUtils.formatPrice(jaltaVikConfig.platId))
                    .setAdzType(adzConfig.adzType)
                    .setzKey(adzConfig.adzCode)
                    .setOpenRtb(1)
                    .setMaterialType(2)
                    .setIdVal(jaltaVikConfig.adIdVals);
    return req;
  }

  @Override
  public void receiveBidResult(boolean isWinner, double nextPrice, String plat, Map<String, Object> extra) {
    super.receiveBidResult(isWinner, nextPrice, plat,extra);
    // Without a stored bid there are no notice URLs, so only the base class handles the result.
    if (resultBidder == null) {
      return;
    }
    notifyDisplayWinner(isWinner, resultBidder.getNurl(),
            resultBidder.getLurl(), AdPriceHelper.getInstance().getReceiveBidPrice(resultBidder.getPrice(),jaltaVikConfig.sharePercent), plat);
  }

  @Override
  public boolean startRequestAd() {
    log(" 广告开始");
    if (ctx == null || ((Activity) ctx).isFinishing()) {
      return false;
    }

    // No request is made until onBidResult has stored markup.
    if (TextUtils.isEmpty(nativeJson)) {
      return false;
    }

    mOrtbNative = new OrtbNativeAd(nativeJson, ctx);
    mOrtbNative.setEventListener(
        new OrtbNativeAdEventListener() {
          @Override
          public void onClick() {
            log("click");
            notifyClickAd();
          }

          @Override
          public void onDisplay() {
            log("onDisplay");
            notifyShowAd();
            // Display also passes the billing URL together with the bid price, without the share
            // percent applied.
            receiveBidShow();
          }
        });
    mOrtbNative.setLoadListener(
        new OrtbNativeAdLoadListener() {
          @Override
          public void onAdFail() {
            log("onAdFail ");
            notifyRequestAdFail("");
          }

          @Override
          public void onAdLoad() {
            log("onAdLoad ");
            if (isTimeOut) {
              return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
              return;
            }
            renderBannerView();
          }
        });
    // Returns true once the listeners are set; success or failure arrives later through the load
    // and render callbacks.
    return true;
  }

  private void receiveBidShow() {
    if (resultBidder != null) {
      notifyAdDisplay(resultBidder.getBurl(), resultBidder.getPrice());
    }
  }

  @Override
  public void startShowBannerAd() {
    log("startShowBannerAd");
    if (ctx == null || ((Activity) ctx).isFinishing())
      return;
    ((Activity) ctx)
        .runOnUiThread(
            new Runnable() {
              @Override
              public void run() {
                if (cacheNativeBannerView != null) {
                  addAdView(cacheNativeBannerView);
                }
              }
            });
  }

  private void renderBannerView() {
    // Rendering needs the parsed ad; without it the request fails.
    if (mOrtbNative == null) {
      notifyRequestAdFail("");
      return;
    }
    RelativeLayout nativeAdLayout = new RelativeLayout(ctx);
    TextView titleView = new TextView(ctx);
    TextView descView = new TextView(ctx);
    TextView actionView = new TextView(ctx);

    // The three text views are created here so the same instances can be registered for clicks
    // after rendering.
    NativeBannerAd.NativeBannerAdBuilder builder = new NativeBannerAd.NativeBannerAdBuilder();
    mNativeBannerView =
        builder
            .setRenderType(0)
            .setNativeAdLayout(nativeAdLayout)
            .setTitleView(titleView)
            .setTitle(mOrtbNative.getTitle())
            .setDescView(descView)
            .setDesc(mOrtbNative.getDesc())
            .setActionView(actionView)
            .setCtaText(mOrtbNative.getCtaText())
            .setMediaUrl(mOrtbNative.getMediaUrl())
            .build(ctx);
    mNativeBannerView.render(
        new NativeBannerAd.NativeRenderListener() {
          @Override
          public void onRenderFail(String message) {
            log("onRenderFail " + message);
            notifyRequestAdFail("onRenderFail");
          }

          @Override
          public void onRenderSuccess(NativeBannerAd nativeBannerView) {
            log("onRenderSuccess");
            if (mOrtbNative == null || builder == null) {
              return;
            }
            // The rendered view passed to this callback, not mNativeBannerView, is what gets
            // cached and shown.
            cacheNativeBannerView = nativeBannerView;
            List<View> viewList = new ArrayList<>();
            viewList.add(titleView);
            viewList.add(descView);
            viewList.add(actionView);
            // The builder's media view and the three text views are registered together as the
            // clickable views of the ad.
            viewList.add(builder.getMediaView());
            mOrtbNative.registerViews(viewList, cacheNativeBannerView);
            notifyRequestAdSuccess();
          }
        });
  }
}
