/*
 * Stand-in for the ironSource SDK (not the real SDK): only the members this project calls. Init, in
 * demand-only or mediation mode, succeeds with a non-empty app key; loads, shows and the revenue of a
 * mediated ad follow the stand-in conventions of standin.StandIn.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import standin.StandIn;

public class IronSource {
    /** The network and instance that fill a mediated load; only a test names a child network's. */
    public static String mediatedNetwork = "ironsource";
    public static String mediatedInstanceId = "";

    private static Context context;
    private static String appKey;
    private static ISDemandOnlyRewardedVideoListener demandListener;
    private static LevelPlayRewardedVideoManualListener manualListener;
    private static ImpressionDataListener impressionListener;
    private static final Set<String> demandLoaded = new HashSet<>();
    private static final Map<String, ISDemandOnlyBannerLayout> banners = new HashMap<>();
    private static AdInfo mediated;

    /** Mediation mode. */
    public static void init(Context ctx, String key, InitializationListener listener) {
        initISDemandOnly(ctx, key, listener);
    }

    public static void initISDemandOnly(Context ctx, String key, final InitializationListener listener) {
        context = ctx;
        appKey = key;
        StandIn.post(() -> {
            if (key != null && !key.isEmpty()) {
                listener.onInitializationComplete();
            }
        });
    }

    /**
     * Does nothing here, as does onResume; the ironSource SDK needs these lifecycle calls to pause
     * and resume its ads.
     */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListener = listener;
    }

    // ---- demand-only banner

    public static ISDemandOnlyBannerLayout createBannerForDemandOnly(Activity activity, ISBannerSize size) {
        return new ISDemandOnlyBannerLayout(activity);
    }

    public static void loadISDemandOnlyBanner(Activity activity, ISDemandOnlyBannerLayout banner, String instanceId) {
        banners.put(instanceId, banner);
        banner.load(instanceId);
    }

    public static void destroyISDemandOnlyBanner(String instanceId) {
        ISDemandOnlyBannerLayout banner = banners.remove(instanceId);
        if (banner != null) {
            banner.setBannerDemandOnlyListener(null);
            banner.removeAllViews();
        }
    }

    // ---- demand-only rewarded

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        demandListener = listener;
    }

    public static void loadISDemandOnlyRewardedVideo(final String instanceId) {
        StandIn.post(() -> {
            if (StandIn.fills(instanceId)) {
                demandLoaded.add(instanceId);
                demandListener.onRewardedVideoAdLoadSuccess(instanceId);
            } else {
                demandListener.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError(IronSourceError.ERROR_NO_FILL, "no fill"));
            }
        });
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return demandLoaded.contains(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        if (!demandLoaded.remove(instanceId) || !StandIn.showFullScreen(context,
                () -> demandListener.onRewardedVideoAdClicked(instanceId),
                () -> demandListener.onRewardedVideoAdClosed(instanceId))) {
            demandListener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(IronSourceError.ERROR_NOT_READY, "not ready"));
            return;
        }
        demandListener.onRewardedVideoAdOpened(instanceId);
        demandListener.onRewardedVideoAdRewarded(instanceId);
    }

    // ---- mediation rewarded, loaded by the app

    public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) {
        manualListener = listener;
    }

    public static void loadRewardedVideo() {
        StandIn.post(() -> {
            if (StandIn.fills(appKey)) {
                mediated = new AdInfo(mediatedNetwork, "rewarded_video", mediatedInstanceId, StandIn.price);
                manualListener.onAdReady(mediated);
            } else {
                manualListener.onAdLoadFailed(new IronSourceError(IronSourceError.ERROR_NO_FILL, "no fill"));
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return mediated != null;
    }

    public static void showRewardedVideo() {
        final AdInfo ad = mediated;
        mediated = null;
        if (ad == null || !StandIn.showFullScreen(context, () -> manualListener.onAdClicked(new Placement(), ad),
                () -> manualListener.onAdClosed(ad))) {
            manualListener.onAdShowFailed(new IronSourceError(IronSourceError.ERROR_NOT_READY, "not ready"), ad);
            return;
        }
        manualListener.onAdOpened(ad);
        if (impressionListener != null) {
            impressionListener.onImpressionSuccess(new ImpressionData(ad));
        }
        manualListener.onAdRewarded(new Placement(), ad);
    }
}
