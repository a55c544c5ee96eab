/*
 * Runs one server-to-server bid round for a Mintegral banner, then loads and shows the winning
 * creative. The expected order starts with preLoadBid, which builds the bid request. Next,
 * onBidResult keeps the returned payload and reports the price, and receiveBidResult passes on the
 * auction outcome. Then startRequestAd loads the banner from that payload, and startShowBannerAd
 * displays it. The banner view and its size are created inside startRequestAd. The show, pause,
 * resume and cache-clearing calls share that view and skip their work until it exists.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.utils.DensityUtil;
import com.common.common.utils.PriceFormatUtils;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdzConfig;
import config.PlatConfig;
import listener.AdEventCallback;
import util.LogUtil;
import util.PrivacyInfo;

public class MintegralS2SBanner extends BaseBannerAdapter {

    public static final int JALTAVIK_S2S_ID = 789;

    /**
     * Result of the last bid round, whose win and loss URLs are reported in receiveBidResult;
     * reporting is skipped while it is still null.
     */
    private BidResult resultBidder;
    private String mAppid, mUnitid;
    private MBBannerView mMBBannerView;
    /**
     * Set on the UI thread in startRequestAd and read in startShowBannerAd to size the layout
     * params, so showing relies on a request having run first.
     */
    private BannerSize bannerSize;
    /**
     * Bid payload taken from onBidResult; startRequestAd refuses to load while it is null or
     * empty.
     */
    private String mPayload;


    public MintegralS2SBanner(ViewGroup viewGroup, Context context, AdzConfig adzConfig, PlatConfig jaltaVikConfig, AdEventCallback adListener) {
        super(viewGroup, context, adzConfig, jaltaVikConfig, adListener);
    }

    /**
     * Picks the banner size in dp. Pad devices get a width of 728 with the height from
     * PrivacyInfo, phones in landscape a fixed 320 by 50, and phones in portrait the full screen
     * width by 50. For example, a 1080 px wide portrait screen at density 3 gives 360 by 50.
     */
    private BannerSize getBannerSize() {
        int screenOrientation = ctx.getResources ().getConfiguration ().orientation;
        int widthPixels = DensityUtil.getScreenWidth ( ctx );
        int widthDp = DensityUtil.px2dip ( ctx, widthPixels );

        int dpWidth;
        int dpHeight;
        if (this.isPadSize) {
            dpWidth = 728;
            dpHeight = PrivacyInfo.getInstance ().getPadBannerHeight ( ctx );
        } else {
            int bannerHeight = 50;
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                dpWidth = 320;
                dpHeight = 50;
            } else {
                dpWidth = widthDp;
                dpHeight = bannerHeight;
            }
        }

        return new BannerSize ( 5, dpWidth, dpHeight );
    }


    private void log(String text) {
        LogUtil.LogDByDebug ( jaltaVikConfig.platId + "------Mintegral S2S Banner " + text );
    }

    /**
     * Releases the banner view on the UI thread; nothing is done when the context is missing or
     * the activity is finishing.
     */
    @Override
    public void onFinishClearCache() {
        log ( " onFinishClearCache" );
        if (ctx == null || ((Activity) ctx).isFinishing ()) {
            return;
        }

        ((Activity) ctx).runOnUiThread ( new Runnable () {
            @Override
            public void run() {
                if (mMBBannerView != null) {
                    mMBBannerView.release ();
                }
            }
        } );

    }

    @Override
    public void onPause() {
        if (mMBBannerView != null) {
            mMBBannerView.onPause ();
        }
    }

    @Override
    public void onResume() {
        if (mMBBannerView != null) {
            mMBBannerView.onResume ();
        }
    }


    /**
     * Reads adIdVals as comma-separated values, with the app id first and the unit id third. It
     * returns null, meaning no bid this round, when fewer than three entries exist, the unit id is
     * empty or the activity is gone. Trailing empty fields are dropped by split, so "a,b," yields
     * two entries and is refused by the length check. If the Mintegral SDK is not initialized yet,
     * it only starts initialization and returns null, so bidding begins on a later call. Otherwise
     * the buyer uid from BidManager becomes the request token.
     */
    @Override
    public BidRequest preLoadBid() {
        log ( " preLoadBid" );
        String[] ids = jaltaVikConfig.adIdVals.split ( "," );
        if (ids.length < 3) {
            return null;
        }

        mAppid = ids[0];
        mUnitid = ids[2];

        if (TextUtils.isEmpty ( mUnitid ) || ctx == null || ((Activity) ctx).isFinishing ()) {
            return null;
        }

        if (!MintegralSdkManager.getInstance ().isInit ()) {
            MintegralSdkManager.getInstance ().initSDK ( ctx, jaltaVikConfig.adIdVals, null );
            return null;
        }

        String buyerId = BidManager.getBuyerUid ( ctx );
        log ( " preLoadBid buyerid " + buyerId );

        return new BidRequest ()
                .setAppId ( mAppid )
                .setPlacementId ( mUnitid )
                .setPlatId ( PriceFormatUtils.intToString ( 15 ) )
                .setAdzTag ( PriceFormatUtils.intToString ( jaltaVikConfig.platId ) )
                .setInstl ( 0 )
                .setToken ( buyerId )
                .setSdkVer ( "MAL_16.5.91" )
                .setzKey ( adzConfig.adzCode )
                .setAdzType ( adzConfig.adzType );
    }

    /**
     * Keeps the result and its payload for the later load and reports the bid price; bidResult is
     * dereferenced directly, so it must not be null.
     */
    @Override
    public void onBidResult(BidResult bidResult) {
        log ( " onBidResult" );
        resultBidder = bidResult;

        mPayload = resultBidder.getPayLoad ();
        notifyBidPrice ( resultBidder.getPrice () );

        log ( " onBidResult mPayload " + mPayload );

    }

    /**
     * After the base class handles the outcome, win or loss is forwarded with the stored result's
     * win and loss notice URLs; nothing is forwarded if no bid result has arrived.
     */
    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, String adzTag, Map<String, Object> extMaps) {
        super.receiveBidResult ( isWin, secondPrice, adzTag, extMaps );
        if (resultBidder != null) {
            notifyDisplayWinner ( isWin, resultBidder.getNurl (), resultBidder.getLurl (), secondPrice, adzTag );
        }
    }


    /**
     * Checks the ids and the payload on the calling thread, then posts view creation and loading
     * to the UI thread and returns true at once. The load outcome therefore arrives later through
     * the listener callbacks.
     */
    @Override
    public boolean startRequestAd() {
        log ( " 广告开始" );
        String[] ids = jaltaVikConfig.adIdVals.split ( "," );
        if (ids.length < 3) {
            return false;
        }

        String appid = ids[0];
        String appkey = ids[1];
        String unitid = ids[2];
        log ( " unitid: " + unitid );

        if (TextUtils.isEmpty ( appid ) || TextUtils.isEmpty ( unitid ) || TextUtils.isEmpty ( mPayload ) || ctx == null || ((Activity) ctx).isFinishing ()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread ( new Runnable () {
            @Override
            public void run() {

                // Size is computed here at load time and reused for the layout when the banner is
                // shown.
                bannerSize = getBannerSize ();

                mMBBannerView = new MBBannerView ( ctx );
                mMBBannerView.init ( bannerSize, "", unitid );
                mMBBannerView.setAllowShowCloseBtn ( false );
                mMBBannerView.setRefreshTime ( 0 );
                // Load, impression, click and close events become the base adapter's
                // notifications; leave-app and full-screen events are only logged.
                mMBBannerView.setBannerAdListener ( new BannerAdListener () {
                    @Override
                    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                        log ( "onLoadSuccessed" );
                        notifyRequestAdSuccess ();
                    }

                    @Override
                    public void onLoadFailed(MBridgeIds mBridgeIds, String errorMsg) {
                        log ( "onLoadFailed: " + errorMsg );
                        notifyRequestAdFail ( "" );
                    }

                    @Override
                    public void onLogImpression(MBridgeIds mBridgeIds) {
                        log ( "onLogImpression" );
                        notifyShowAd ();
                    }

                    @Override
                    public void onClick(MBridgeIds mBridgeIds) {
                        log ( "banner Clicked" );
                        notifyClickAd ();
                    }

                    @Override
                    public void onLeaveApp(MBridgeIds mBridgeIds) {
                        log ( "banner onLeaveApp" );
                    }

                    @Override
                    public void showFullScreen(MBridgeIds mBridgeIds) {
                        log ( "banner showFullScreen" );
                    }

                    @Override
                    public void closeFullScreen(MBridgeIds mBridgeIds) {
                        log ( "banner closeFullScreen" );
                    }

                    @Override
                    public void onCloseBanner(MBridgeIds mBridgeIds) {
                        log ( " onCloseBanner" );
                        notifyCloseAd ();
                    }
                } );

                // The load is issued only when a bid payload exists; without one the request was
                // refused above.
                if (mMBBannerView != null && !TextUtils.isEmpty ( mPayload )) {
                    mMBBannerView.loadFromBid ( mPayload );
                }
            }
        } );
        return true;
    }


    /**
     * Adds the loaded view to the container, centered at the bottom, converting the stored dp size
     * to pixels. It records the view's request id as the creative id before adding the view.
     */
    @Override
    public void startShowBannerAd() {
        log ( " startShowBannerAd" );
        if (ctx == null || ((Activity) ctx).isFinishing ()) {
            return;
        }

        ((Activity) ctx).runOnUiThread ( new Runnable () {
            @Override
            public void run() {
                if (mMBBannerView != null) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams (
                            DensityUtil.dip2px ( ctx, bannerSize.getWidth () ), DensityUtil.dip2px ( ctx, bannerSize.getHeight () ) );
                    layoutParams.addRule ( RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE );
                    layoutParams.addRule ( RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE );

                    String creativeId = mMBBannerView.getRequestId ();
                    setCreativeId ( creativeId );
                    log ( "creativeId:" + creativeId );

                    addAdView ( mMBBannerView, layoutParams );
                    log ( "bannerSize: " + bannerSize.getWidth () + ", " + bannerSize.getHeight () );
                }
            }
        } );

    }


}
