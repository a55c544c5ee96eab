/*
 * Loads and shows one bottom-centred banner through the InMobiBanner class inside the host
 * activity. startRequestAd reads an app id and a numeric placement id from the config. If the SDK
 * is not ready it starts SDK init; otherwise it builds and loads the banner on the UI thread, and
 * bannerAdListener reports request success or failure. startShowBannerAd later attaches the loaded
 * view. Two volatile flags settle the order between the show call and the SDK impression callback,
 * so notifyShowAd fires once the view is attached. onPause, onResume and onFinishClearCache pass
 * lifecycle events to the current banner.
 */
package com.jaltavik.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.common.common.utils.DensityUtil;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.Map;

import config.AdzConfig;
import config.PlatConfig;
import listener.AdEventCallback;
import util.LogUtil;
import util.PrivacyInfo;

public class InMobiBannerAdapter2 extends BaseBannerAdapter {
    public static final int JALTAVIK_ID = 106;
    /**
     * Placement id parsed from the second config field; InMobiBanner takes it as a long.
     */
    private Long mPid;
    /**
     * Set when the impression callback arrives before startShowBannerAd, so the show notice can be
     * sent once the view is attached.
     */
    private volatile boolean isNotifyShow = false;
    /**
     * Banner size in dp, filled by setBannerSize before each load and converted to pixels by dp2px
     * at show time.
     */
    private int bannerW,bannerH;
    private InMobiBanner mBanner;

    public InMobiBannerAdapter2(ViewGroup rootView, Context ctx, AdzConfig adzConfig, PlatConfig platConfig, AdEventCallback listener) {
        super(rootView, ctx, adzConfig, platConfig, listener);
    }
    /**
     * Set on the first startShowBannerAd; volatile because the impression callback reads it,
     * possibly from another thread.
     */
    private volatile boolean isShowRequested = false;
    @Override
    public boolean startRequestAd() {
        String appId, bannerId;
        // adIdVals is read as "appId,placementId" and further fields are ignored; a non-numeric
        // placement id makes Long.parseLong throw NumberFormatException.
        String[] arrIds = jaltaVikConfig.adIdVals.split(",");
        if (arrIds.length >= 2) {
            appId = arrIds[0];
            bannerId = arrIds[1];
            mPid = Long.parseLong(bannerId);
        }else {
            return false;
        }

        log("pid : " + mPid);
        if (TextUtils.isEmpty(appId) || mPid == null) {
            return false;
        }

        // ctx must be an Activity, since it is cast for isFinishing and runOnUiThread.
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }

        // This call only starts SDK init and reports failure; a later request after init completes
        // does the actual load.
        if (!InMobiSdkManager.getInstance().isInit()) {
            InMobiSdkManager.getInstance().initSDK(ctx,appId,null);
            return false;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // InMobiBanner is a view, so it is created and loaded on the UI thread.
                loadBanner();
            }
        });

        // true only means the load was queued; the outcome arrives later through bannerAdListener.
        return true;
    }

    @Override
    public void startShowBannerAd() {
        log(" startShowBannerAd startShowBannerAd " + isShowRequested);
        // Recorded before the finishing check, so an impression arriving afterwards still notifies
        // directly.
        isShowRequested = true;
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Sizes come from the values chosen at load time; for example 50 dp at density
                // 2.75 gives 50*2.75+0.5 = 138 px.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dp2px(bannerW),
                        dp2px(bannerH));
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                addAdView(mBanner,layoutParams);

                // The impression came before this show call, so it is reported now that the view
                // is in place.
                if (isNotifyShow) {
                    notifyShowAd();
                }
            }
        });
    }

    /**
     * Rounds to the nearest pixel: 320 dp at density 3.0 gives 320*3+0.5 = 960.5, truncated to
     * 960.
     */
    private int dp2px(int dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    public void onFinishClearCache() {
        // Nulling the field does not detach the listener from an existing banner; only a later
        // loadBanner would pass null to setListener.
        if (bannerAdListener != null) {
            bannerAdListener = null;
        }
        if (mBanner != null) {
            // The field is cleared after destroy, so onPause and onResume become no-ops.
            mBanner.destroy();
            mBanner = null;
        }
    }

    @Override
    public void onPause() {
        if (mBanner != null) {
            mBanner.pause();
        }
    }

    @Override
    public void onResume() {
        if (mBanner != null) {
            mBanner.resume();
        }
    }

    /**
     * Default is a strip 50 dp tall whose width is the screen width run through
     * DensityUtil.px2dip. Tablets get 728 wide with a height from PrivacyInfo. Phones in landscape
     * are fixed at 320 wide, while portrait keeps the screen width.
     */
    private void setBannerSize() {
        bannerH = 50;
        int orientation = ctx.getResources().getConfiguration().orientation;
        int deviceW = DensityUtil.getScreenWidth(ctx);
        bannerW = DensityUtil.px2dip(ctx,deviceW);
        if (isPadSize) {
            bannerW = 728;
            bannerH = PrivacyInfo.getInstance().getPadBannerHeight(ctx);
        }else {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                bannerW = 320;
            }
        }
    }

    private void loadBanner() {
        setBannerSize();
        mBanner = new InMobiBanner(ctx, mPid);
        mBanner.setEnableAutoRefresh(false);
        mBanner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
        mBanner.setListener(bannerAdListener);
        // Size is applied before load() so the request uses the chosen dimensions.
        mBanner.setBannerSize(bannerW,bannerH);
        mBanner.load();
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(jaltaVikConfig.platId + "------Inmobi Banner " + msg);
    }

    private BannerAdEventListener bannerAdListener = new BannerAdEventListener() {

        @Override
        public void onAdDismissed(InMobiBanner inMobiBanner) {
            log("onAdDismissed");
            notifyCloseAd();
        }

        @Override
        public void onAdDisplayed(InMobiBanner inMobiBanner) {
            log("onAdDisplayed");
        }

        @Override
        public void onUserLeftApplication(InMobiBanner inMobiBanner) {
            log("onUserLeftApplication");
        }

        @Override
        public void onAdClicked(@NonNull InMobiBanner inMobiBanner, Map<Object, Object> map) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdImpression(@NonNull InMobiBanner inMobiBanner) {
            log("onAdImpression startShowBannerAd " + isShowRequested);
            // The impression may come before or after startShowBannerAd; if show was already
            // requested it is reported now, otherwise isNotifyShow defers it to startShowBannerAd.
            if (isShowRequested) {
                notifyShowAd();
            }else {
                isNotifyShow = true;
            }
        }

        @Override
        public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
            // Drops the result once the base class flags a timeout or the activity is finishing,
            // so no late outcome is reported.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            log("onAdLoadFailed: " + inMobiAdRequestStatus.getMessage());
            notifyRequestAdFail(inMobiAdRequestStatus.getMessage());
        }

        @Override
        public void onAdLoadSucceeded(InMobiBanner inMobiBanner, AdMetaInfo adMetaInfo) {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            // The creative id is recorded only when meta info is present, and always before the
            // success notice.
            if (adMetaInfo != null) {
                String creativeId = adMetaInfo.getCreativeID();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
            log("onAdLoadSucceeded");
            notifyRequestAdSuccess();
        }

    };

}
