/* Stand-in for the Vungle SDK (not the real SDK): what every Vungle ad has. */
package com.vungle.ads;

public class BaseAd {
    protected final String placementId;
    protected String creativeId;

    BaseAd(String placementId) {
        this.placementId = placementId;
    }

    /** The loaded creative's id; null before a load. */
    public String getCreativeId() {
        return creativeId;
    }
}
