/*
 * Stand-in for the ironSource SDK (not the real SDK): only the members this project calls.
 */
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
