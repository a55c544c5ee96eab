/*
 * Stand-in for the ironSource SDK (not the real SDK): only the members this project calls.
 */
package com.ironsource.mediationsdk.impressionData;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

/** The impression of a shown ad: its ad unit, network and revenue. */
public class ImpressionData {
    private final AdInfo adInfo;

    public ImpressionData(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public String getAdUnit() {
        return adInfo.getAdUnit();
    }

    public String getAdNetwork() {
        return adInfo.getAdNetwork();
    }

    public double getRevenue() {
        return adInfo.getRevenue();
    }

    /** How the revenue is known; the stand-in's is the bid of the loaded ad. */
    public String getPrecision() {
        return "BID";
    }

    @Override
    public String toString() {
        return "adUnit " + getAdUnit() + " adNetwork " + getAdNetwork() + " revenue " + getRevenue();
    }
}
