/*
 * Stand-in for the Amazon Publisher Services SDK (not the real SDK): the bid's answer.
 */
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse dtbAdResponse);
}
