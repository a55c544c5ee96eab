/*
 * Renders a server-bid banner directly from the media in a BidMediaBean, without an ad SDK.
 * onBidResult keeps the bean and reports the price. startRequestAd builds either a WebView holding
 * HTML markup (media type 1) or an ImageView holding a bitmap fetched with Volley (type 2), and
 * startShowBannerAd places that layout in rootView. Impression and click tracker URLs from the
 * bean are hit with Volley GET requests, each list at most once per render, gated by canTrackShow
 * and canTrackClick. A click counts only when it launches an external view intent, either from the
 * image's CTA URL or from a WebView navigation that follows a user touch. onFinishClearCache tears
 * down the layout, the WebView and any pending image request on the UI thread.
 */
package com.jaltavik.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.common.common.UserApp;
import com.common.common.utils.DensityUtil;
import com.common.common.utils.PriceFormatUtils;
import com.facebook.biddingkit.bidbean.BidMediaBean;
import com.safedk.android.utils.Logger;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdzConfig;
import config.PlatConfig;
import listener.AdEventCallback;
import util.LogUtil;

import java.util.List;
import java.util.Map;

public class SmaatoS2SBannerAdapter extends BaseBannerAdapter {

    public static final int JALTAVIK_S2S_ID = 886;

    //视图
    private RelativeLayout bannerLayout;

    //网络请求
    private VolleySingleton singleton;
    /**
     * Kept so onFinishClearCache can cancel a download that is still running.
     */
    private ImageRequest mImageRequest;

    //竞价的对象
    private BidResult resultBidder;
    /**
     * Set by onBidResult and read by every render and tracking step; startRequestAd does nothing
     * while it is null.
     */
    private BidMediaBean bidMediaBean;

    //是否可以进行曝光，点击统计
    private boolean canTrackShow = false;
    //用户是否点过网页
    private boolean userTapped = false;
    /**
     * Set by doShow and cleared by the first trackClick, so a click before the banner is shown, or
     * a repeat click, sends no click trackers.
     */
    private boolean canTrackClick = false;

    public SmaatoS2SBannerAdapter(ViewGroup viewGroup, Context context, AdzConfig adzConfig, PlatConfig platConfig, AdEventCallback listener) {
        super(viewGroup, context, adzConfig, platConfig, listener);
    }

    /**
     * notifyClickAd and trackClick come after startActivity, so a launch that throws, for example
     * when no app handles the URI, is caught and counts no click.
     */
    private void doClick(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (ctx != null) {
                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, intent);
                notifyClickAd();
                trackClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始渲染展示
     */
    private void doShow() {
        // All views are cleared first so only this banner remains; the layout is centred at 50dp
        // high.
        if (rootView != null) {
            rootView.removeAllViews();

            int height = DensityUtil.dip2px(UserApp.curApp(), 50f);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            if (bannerLayout != null) {
                bannerLayout.setLayoutParams(params);
                rootView.addView(bannerLayout);
            }
        }

        // canTrackClick is armed only here, so click trackers can fire only after the banner has
        // been shown.
        notifyShowAd();
        canTrackClick = true;

        trackShow();
    }

    /**
     * Responses are only logged; after onFinishClearCache has nulled singleton, tracker requests
     * are silently dropped.
     */
    private void doTrack(String url) {
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                log(" onResponse ");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log(" onErrorResponse " + error);
            }
        });

        if (singleton != null) {
            singleton.addToRequestQueue(request);
        }
    }

    /**
     * Called from the image response once a bitmap exists, so success is reported only after the
     * image has downloaded; the view is fixed at 320x50dp.
     */
    private void initImageBannerView(Bitmap bitmap, BidMediaBean bidMediaBean) {
        bannerLayout = new RelativeLayout(ctx);

        ImageView imageView = new ImageView(ctx);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log(" onAdClicked ");
                String ctaUrl = bidMediaBean.getCtaUrl();
                if (!TextUtils.isEmpty(ctaUrl)) {
                    doClick(Uri.parse(ctaUrl));
                }
            }
        });

        imageView.setImageBitmap(bitmap);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(ctx, 320), DensityUtil.dip2px(ctx, 50));
        bannerLayout.addView(imageView, layoutParams);

        // Arms the impression trackers for the next doShow.
        canTrackShow = true;
        notifyRequestAdSuccess();
        log(" imageView");
    }

    private void log(String content) {
        LogUtil.LogDByDebug(jaltaVikConfig.platId + "------Smaato S2S banner " + content);
    }

    /**
     * An empty image URL or a missing request queue ends the request with a failure notification.
     */
    private void renderImageBanner() {
        //获取图片
        String url = bidMediaBean.getImgUrl();
        if (!TextUtils.isEmpty(url)) {
            // Max width and height of 0 let Volley decode the bitmap without downscaling, in
            // RGB_565 to use less memory.
            mImageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    if (response != null) {
                        //加载图片成功
                        log(" onResponse 请求图片成功");
                        initImageBannerView(response, bidMediaBean);
                    } else {
                        log(" onResponse 请求图片错误");
                        notifyRequestAdFail("image null");
                    }
                }
            }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    log(" onResponse 请求图片错误");
                    notifyRequestAdFail("image null");
                }
            });

            if (singleton != null) {
                singleton.addToRequestQueue(mImageRequest);
            } else {
                notifyRequestAdFail("");
            }
        } else {
            notifyRequestAdFail("");
        }
    }

    /**
     * Builds a 320x50dp WebView for the bean's HTML markup; an empty markup string ends the
     * request with a failure.
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void renderWebViewBanner() {
        String content = bidMediaBean.getMediaContent();

        if (!TextUtils.isEmpty(content)) {
            WebView webView = new WebView(ctx);

            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            //设置编码格式
            webSettings.setDefaultTextEncodingName("utf-8");
            //开启 DOM storage API 功能
            webSettings.setDomStorageEnabled(true);
            //android 5.0以上默认不支持Mixed Content
            //当webview运行在一个安全的来源时，去加载从其它地址获取到的不安全的内容(来源和安全性不一致时)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setBlockNetworkImage(false);

            //以概览模式加载页面
            webSettings.setLoadWithOverviewMode(true);
            //自动打开窗口
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            //设置媒体是否需要用户手势
            webSettings.setMediaPlaybackRequiresUserGesture(false);
            //设置布局方式
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    log("onReceivedSslError " + error.toString());
                    super.onReceivedSslError(view, handler, error);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    log(" shouldOverrideUrlLoading Url " + url);

                    // The tap flag is consumed by the first navigation after a touch, so one tap
                    // opens at most one external view.
                    if (userTapped && !TextUtils.isEmpty(url)) {
                        userTapped = false;
                        doClick(Uri.parse(url));
                    }
                    // Returning true stops the WebView from navigating itself. A navigation that
                    // follows the user's tap is opened externally and counted as a click; one the
                    // markup starts on its own is dropped.
                    return true;
                }
            });
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the finger lifting counts as a tap; returning false lets the WebView
                    // still handle the touch for the page.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        userTapped = true;
                    }
                    return false;
                }
            });

            bannerLayout = new RelativeLayout(ctx);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(ctx, 320), DensityUtil.dip2px(ctx, 50));
            bannerLayout.addView(webView, layoutParams);

            // The markup is loaded with a null base URL, so it has no origin of its own.
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

            // Success is reported straight after the load is started, without waiting for
            // onPageFinished.
            canTrackShow = true;
            notifyRequestAdSuccess();
            log(" webView");
        } else {
            notifyRequestAdFail("");
        }
    }

    private void trackClick() {
        if (canTrackClick) {
            canTrackClick = false;
            // Called from doClick, so click trackers are sent only after the external view was
            // launched.
            List<String> trackers = bidMediaBean.getClicktrackers();
            for (String tracker : trackers) {
                doTrack(tracker);
            }
        }
    }

    /**
     * Called only by doShow; canTrackShow is set again only by a new render.
     */
    private void trackShow() {
        if (canTrackShow) {
            canTrackShow = false;
            List<String> trackers = bidMediaBean.getImpressiontrackers();
            for (String tracker : trackers) {
                doTrack(tracker);
            }
        }
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        // Kept for receiveBidResult, which needs its win and loss URLs.
        this.resultBidder = bidResult;

        bidMediaBean = bidResult.getBidMediaBean();

        notifyBidPrice(bidResult.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");

        // Cleanup is skipped entirely when the activity is gone or finishing.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bannerLayout != null) {
                        if (rootView != null) {
                            rootView.removeView(bannerLayout);
                        }
                        // The ad view is always the layout's first child; only a WebView needs
                        // destroy to release its resources.
                        if (bannerLayout.getChildAt(0) instanceof WebView) {
                            ((WebView) bannerLayout.getChildAt(0)).destroy();
                        }
                        bannerLayout = null;
                    }

                    // Dropping the queue reference makes later doTrack and renderImageBanner calls
                    // do nothing until startRequestAd fetches it again.
                    if (singleton != null) {
                        singleton = null;
                    }

                    // Cancelling keeps a late bitmap from calling initImageBannerView and
                    // rebuilding the banner after cleanup.
                    if (mImageRequest != null) {
                        mImageRequest.cancel();
                        mImageRequest = null;
                    }
                }
            });
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" prLoadBid");

        //获取对应请求的 appId placementId
        String[] ids = jaltaVikConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return null;
        }

        // The BidRequest carries the app and placement ids plus the adz fields, with no token or
        // timestamp.
        return new BidRequest()
                .setAppId(ids[0])
                .setPlacementId(ids[1])
                .setPlatId(PriceFormatUtils.intToString(31))
                .setAdzTag(PriceFormatUtils.intToString(jaltaVikConfig.platId))
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType)
                ;
    }

    @Override
    public void receiveBidResult(boolean isBidWinning, double secondPrice, String plat, Map<String, Object> extra) {
        super.receiveBidResult(isBidWinning, secondPrice, plat, extra);

        if (resultBidder == null) {
            return;
        }

        //通知监控竞胜或竞败地址
        notifyDisplayWinner(isBidWinning, resultBidder.getNurl(), resultBidder.getLurl(), secondPrice, plat);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (bidMediaBean == null) {
            return false;
        }

        // The request queue is taken from the application context, so it does not depend on the
        // activity.
        singleton = VolleySingleton.getInstance(UserApp.curApp());

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int type = bidMediaBean.getMediaType();
                // For any media type other than 1 or 2 nothing is rendered and neither success nor
                // failure is notified.
                switch (type) {
                    case 1:
                        renderWebViewBanner();
                        break;
                    case 2:
                        renderImageBanner();
                        break;
                }
            }
        });

        return true;
    }

    @Override
    public void startShowBannerAd() {
        log(" startShowBannerAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doShow();
                }
            });
        }
    }

    /**
     * Logs the call, returns without doing anything for a null intent, and otherwise starts the
     * activity on the given context.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
