/*
 * Stand-in for the Amazon Publisher Services SDK (not the real SDK): a slot and its size.
 */
package com.amazon.device.ads;

public class DTBAdSize {
    final String slotUUID;

    /**
     * Width and height are dropped here.
     */
    public DTBAdSize(int width, int height, String slotUUID) {
        this.slotUUID = slotUUID;
    }

    public static class DTBInterstitialAdSize extends DTBAdSize {
        public DTBInterstitialAdSize(String slotUUID) {
            super(0, 0, slotUUID);
        }
    }
}
