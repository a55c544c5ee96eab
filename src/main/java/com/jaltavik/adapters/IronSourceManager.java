/*
 * Holds ironSource's single start, made either in demand-only mode through the base class's
 * initSDK or in mediation mode through initIronsourceJhSDK; the mode taken first is kept in mode.
 * Demand-only rewarded events arrive through one SDK listener and go to the listener that
 * loadRewardedVideo stored for the instance id. Impression data go to the listener registered for
 * their ad unit. Mediation-mode callers wait in jhCallbacks until ironSource reports that it has
 * started.
 */
package com.jaltavik.adapters;

import android.content.Context;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import util.LogUtil;

/**
 * Initialises ironSource once per app, either in demand-only mode ({@link #initSDK}) or in mediation
 * mode ({@link #initIronsourceJhSDK}), and keeps the mode it runs in. Routes the demand-only rewarded
 * callbacks to the listener of their instance and the impression data to the listener of their ad
 * unit; tracks the one demand-only banner instance.
 */
public class IronSourceManager extends BaseSdkInitManager {
    /** The demand-only rewarded callbacks of one instance, and the failures not tied to one. */
    public interface RewardedVideoListener extends ISDemandOnlyRewardedVideoListener {
        void onAdFailedToLoad(int errorCode, String errorMsg);

        void onAdFailedToShow(int errorCode, String errorMsg);
    }

    /** The end of the mediation-mode init. */
    public interface SdkInitCallback {
        void onInitSuccess();
    }

    /**
     * Receives the data of each impression for the ad unit it was registered under.
     */
    public interface ImpressionDataListener {
        void onImpressionSuccess(ImpressionData impressionData);
    }

    private static final int DEMAND_MODE = 1;
    private static final int MEDIATION_MODE = 2;

    public static IronSourceManager instance = null;

    /** The mode that ironSource was started in; 0 before any init. */
    private int mode = 0;
    /**
     * Becomes true only in IronSource.init's callback; until then mediation-mode callers wait in
     * jhCallbacks.
     */
    private boolean jhInit = false;
    private final List<SdkInitCallback> jhCallbacks = new ArrayList<>();
    /**
     * The one demand-only banner instance id; null until setBannerInstanceId is called.
     */
    private String bannerInstanceId;
    /**
     * Keyed by instance id; a later load for the same id replaces the listener, and this class
     * never removes entries.
     */
    private final Map<String, RewardedVideoListener> rewardedListeners = new HashMap<>();
    /**
     * Keyed by the ad unit name that ImpressionData.getAdUnit returns; a later registration for a
     * unit replaces the earlier one.
     */
    private final Map<String, ImpressionDataListener> impressionListeners = new HashMap<>();

    private IronSourceManager() {
        TAG = "IronSourceManager ";
    }

    public static IronSourceManager getInstance() {
        if (instance == null) {
            synchronized (IronSourceManager.class) {
                if (instance == null) {
                    instance = new IronSourceManager();
                }
            }
        }
        return instance;
    }

    public boolean isDemandMode() {
        return mode == DEMAND_MODE;
    }

    public boolean isMediationMode() {
        return mode == MEDIATION_MODE;
    }

    /** Demand-only init, with the app key kept in FIRSTID; fails while ironSource runs in mediation mode. */
    @Override
    public void initPlatforSDK(Context context) {
        // Checked before mode is set, so a demand-only attempt never switches a running mediation
        // start; every retry fails the same way while mediation mode holds.
        if (isMediationMode()) {
            OnInitFaile("ironSource runs in mediation mode");
            return;
        }
        mode = DEMAND_MODE;
        // The routing listener is set before the init, so it is in place before any load.
        IronSource.setISDemandOnlyRewardedVideoListener(demandRewardedListener);
        IronSource.initISDemandOnly(context, FIRSTID, () -> OnInitSuccess(""));
    }

    /** Mediation-mode init: the callback runs once ironSource has started, at once when it already has. */
    public synchronized void initIronsourceJhSDK(Context context, String appKey, SdkInitCallback callback) {
        // A caller after the start is answered synchronously, while this object's lock is still
        // held.
        if (jhInit) {
            callback.onInitSuccess();
            return;
        }
        jhCallbacks.add(callback);
        // A start is already running, so this callback only waits in jhCallbacks.
        if (isMediationMode()) {
            return;
        }
        mode = MEDIATION_MODE;
        LogUtil.LogDByDebug(TAG + "initIronsourceJhSDK " + appKey);
        // Registered once per mediation start, before IronSource.init; impressions for units
        // without a listener are dropped.
        IronSource.addImpressionDataListener(impressionData -> {
            ImpressionDataListener listener = impressionListeners.get(impressionData.getAdUnit());
            if (listener != null) {
                listener.onImpressionSuccess(impressionData);
            }
        });
        IronSource.init(context, appKey, () -> {
            List<SdkInitCallback> waiting;
            // Locks the manager, not the lambda, which pairs with the synchronized
            // initIronsourceJhSDK: no caller can be added after the copy and then be left waiting.
            synchronized (IronSourceManager.this) {
                jhInit = true;
                waiting = new ArrayList<>(jhCallbacks);
                jhCallbacks.clear();
            }
            // Runs outside the lock, so a callback that calls initIronsourceJhSDK again is
            // answered at once.
            for (SdkInitCallback waiter : waiting) {
                waiter.onInitSuccess();
            }
        });
    }

    public String getBannerInstanceId() {
        return bannerInstanceId;
    }

    public void setBannerInstanceId(String bannerInstanceId) {
        this.bannerInstanceId = bannerInstanceId;
    }

    /** Loads the instance's demand-only rewarded video; its callbacks go to the listener. */
    public void loadRewardedVideo(String instanceId, RewardedVideoListener listener) {
        // Stored before the load, so the load's success or failure event can find the listener.
        rewardedListeners.put(instanceId, listener);
        IronSource.loadISDemandOnlyRewardedVideo(instanceId);
    }

    /** The impression data of the ad unit (e.g. "rewarded_video") go to the listener. */
    public void registerImpressionDataListener(String adUnit, ImpressionDataListener listener) {
        impressionListeners.put(adUnit, listener);
    }

    /**
     * Events for an instance with no stored listener are dropped.
     */
    private void toInstance(String instanceId, Consumer<RewardedVideoListener> call) {
        RewardedVideoListener listener = rewardedListeners.get(instanceId);
        if (listener != null) {
            call.accept(listener);
        }
    }

    /**
     * Set on ironSource by initPlatforSDK; each method forwards its arguments unchanged to the
     * listener stored for the instance.
     */
    private final ISDemandOnlyRewardedVideoListener demandRewardedListener = new ISDemandOnlyRewardedVideoListener() {
        @Override
        public void onRewardedVideoAdLoadSuccess(String instanceId) {
            toInstance(instanceId, l -> l.onRewardedVideoAdLoadSuccess(instanceId));
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error) {
            toInstance(instanceId, l -> l.onRewardedVideoAdLoadFailed(instanceId, error));
        }

        @Override
        public void onRewardedVideoAdOpened(String instanceId) {
            toInstance(instanceId, l -> l.onRewardedVideoAdOpened(instanceId));
        }

        @Override
        public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error) {
            toInstance(instanceId, l -> l.onRewardedVideoAdShowFailed(instanceId, error));
        }

        @Override
        public void onRewardedVideoAdClosed(String instanceId) {
            toInstance(instanceId, l -> l.onRewardedVideoAdClosed(instanceId));
        }

        @Override
        public void onRewardedVideoAdClicked(String instanceId) {
            toInstance(instanceId, l -> l.onRewardedVideoAdClicked(instanceId));
        }

        @Override
        public void onRewardedVideoAdRewarded(String instanceId) {
            toInstance(instanceId, l -> l.onRewardedVideoAdRewarded(instanceId));
        }
    };
}
