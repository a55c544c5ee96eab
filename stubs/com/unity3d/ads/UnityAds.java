/*
 * Stand-in for the Unity Ads SDK (not the real SDK): only the members this project calls. Init
 * succeeds with a non-empty game id; loads and shows follow the stand-in conventions of
 * standin.StandIn.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import standin.StandIn;

public class UnityAds {
    public enum UnityAdsInitializationError {INVALID_ARGUMENT}

    public enum UnityAdsLoadError {INITIALIZE_FAILED, NO_FILL}

    public enum UnityAdsShowError {NOT_READY}

    /**
     * Only COMPLETED here, unlike Unity's enum, which also has SKIPPED; every finished show in
     * this stub reports COMPLETED.
     */
    public enum UnityAdsShowCompletionState {COMPLETED}

    private static boolean initialized;
    private static final Set<String> loaded = new HashSet<>();

    public static void initialize(Context context, final String gameId, final IUnityAdsInitializationListener listener) {
        StandIn.post(() -> {
            if (gameId == null || gameId.isEmpty()) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "empty game id");
                return;
            }
            initialized = true;
            listener.onInitializationComplete();
        });
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        StandIn.post(() -> {
            if (!initialized) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "not initialized");
            } else if (StandIn.fills(placementId)) {
                loaded.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            } else {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "no fill");
            }
        });
    }

    public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener) {
        if (!loaded.remove(placementId)) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "not ready");
            return;
        }
        StandIn.showFullScreen(activity, () -> listener.onUnityAdsShowClick(placementId),
                () -> listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED));
        listener.onUnityAdsShowStart(placementId);
    }
}
