/*
 * Stand-in for the Maticoo SDK (not the real SDK): the stand-in's own store behind InterstitialAd and
 * RewardedVideoAd, the listener of each placement and which placements are ready. A load follows the
 * stand-in conventions of standin.StandIn; a show covers the activity given at init, and fails when
 * that activity is gone.
 */
package com.maticoo.sdk.core;

import com.maticoo.sdk.ad.utils.error.Error;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import standin.StandIn;

public class FullScreenAds<L> {
    private final Map<String, L> listeners = new HashMap<>();
    private final Set<String> ready = new HashSet<>();

    public void setListener(String placementId, L listener) {
        listeners.put(placementId, listener);
    }

    /** Answers the placement's listener on the main looper: no error when filled, else no fill. */
    public void load(String placementId, BiConsumer<L, Error> answer) {
        StandIn.post(() -> {
            L listener = listeners.get(placementId);
            if (listener == null) {
                return;
            }
            boolean fills = StandIn.fills(placementId);
            if (fills) {
                ready.add(placementId);
            }
            answer.accept(listener, fills ? null : new Error(Error.NO_FILL, "no fill"));
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    /** Shows the ready ad and answers the listener: no error when shown, else the display error. */
    public void show(String placementId, Consumer<L> onClick, Consumer<L> onClose, BiConsumer<L, Error> answer) {
        L listener = listeners.get(placementId);
        ready.remove(placementId);
        boolean shown = StandIn.showFullScreen(MaticooAds.activity(), () -> onClick.accept(listener),
                () -> onClose.accept(listener));
        answer.accept(listener, shown ? null : new Error(Error.SHOW_FAILED, "no activity"));
    }

    public void destroy(String placementId) {
        listeners.remove(placementId);
        ready.remove(placementId);
    }
}
