/*
 * Stand-in for the Amazon Publisher Services SDK (not the real SDK): what a won bid carries.
 */
package com.amazon.device.ads;

public class SDKUtilities {
    public static String getPricePoint(DTBAdResponse response) {
        return response.pricePoint;
    }

    public static String getBidInfo(DTBAdResponse response) {
        return response.bidInfo;
    }
}
