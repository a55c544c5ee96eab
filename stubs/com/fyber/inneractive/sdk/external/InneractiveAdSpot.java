/*
 * Stand-in for the Fyber Marketplace SDK (not the real SDK): one ad spot. A request answers on the
 * main looper, following the stand-in conventions of standin.StandIn; destroying a spot drops its
 * ad, not the answer of a request already made.
 */
package com.fyber.inneractive.sdk.external;

import standin.StandIn;

public class InneractiveAdSpot {
    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode);
    }

    private InneractiveUnitController controller;
    private RequestListener requestListener;
    String spotId;
    boolean ready;

    InneractiveAdSpot() {
    }

    /**
     * Ignored in this stub; the real spot records the mediation name.
     */
    public void setMediationName(InneractiveMediationName name) {
    }

    public void addUnitController(InneractiveUnitController controller) {
        this.controller = controller;
        controller.spot = this;
    }

    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public void requestAd(final InneractiveAdRequest request) {
        spotId = request.spotId;
        StandIn.post(() -> {
            if (request.spotId == null || request.spotId.trim().isEmpty()) {
                requestListener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.INVALID_INPUT);
            } else if (!StandIn.fills(request.spotId)) {
                requestListener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.NO_FILL);
            } else {
                ready = true;
                requestListener.onInneractiveSuccessfulAdRequest(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public InneractiveUnitController getSelectedUnitController() {
        return controller;
    }

    public void destroy() {
        // Only clears ready here; the real destroy also releases the spot's ad.
        ready = false;
    }
}
