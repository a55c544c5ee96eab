/*
 * Stand-in for the Amazon Publisher Services SDK (not the real SDK): a bid for a slot; it wins once
 * the SDK is registered and the slot fills (standin.StandIn), at standin.StandIn.price.
 */
package com.amazon.device.ads;

import standin.StandIn;

public class DTBAdRequest {
    private DTBAdSize size;

    public void setSizes(DTBAdSize... sizes) {
        // Keeps only the first size; the real request sends them all.
        size = sizes.length > 0 ? sizes[0] : null;
    }

    public void loadAd(final DTBAdCallback callback) {
        final boolean bids = AdRegistration.isInitialized() && size != null && StandIn.fills(size.slotUUID);
        StandIn.post(() -> {
            if (bids) {
                callback.onSuccess(new DTBAdResponse(String.valueOf(StandIn.price)));
            } else {
                callback.onFailure(new AdError());
            }
        });
    }
}
