/*
 * Stand-in for the Amazon Publisher Services SDK (not the real SDK): a won bid, its price point,
 * bid info and creative id.
 */
package com.amazon.device.ads;

public class DTBAdResponse {
    private static int served;

    final String pricePoint;
    final String bidInfo;
    private final String crid;

    DTBAdResponse(String pricePoint) {
        this.pricePoint = pricePoint;
        crid = "aps-" + (++served);
        bidInfo = "bid-" + crid;
    }

    public String getCrid() {
        return crid;
    }
}
