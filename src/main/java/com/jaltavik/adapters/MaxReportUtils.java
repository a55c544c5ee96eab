/*
 * Picks the placement id under which the revenue of a MAX-served ad is reported, and records the
 * ad's creative id under that id with MaxReportManager.
 */
package com.jaltavik.adapters;

import com.applovin.mediation.MaxAd;
import com.google.ads.MaxReportManager;

import config.AdzConfig;
import util.IronSourceReportHelper;

/**
 * The placement id that a MAX child network's revenue is reported under.
 */
public class MaxReportUtils {

    /**
     * Bidding reports under the virtual id resolved from the platform config, the waterfall under
     * the network's own placement. The ad's creative id is kept under that id for the revenue record.
     */
    public static String getReportPid(MaxAd maxAd, AdzConfig adzConfig, boolean isBidding) {
        // Waterfall ads keep the child network's own placement; for bidding ads
        // IronSourceReportHelper supplies the id from the network name, placement, slot config and
        // ad unit.
        String reportPid = maxAd.getNetworkPlacement();
        if (isBidding) {
            reportPid = IronSourceReportHelper.getInstance().getMaxBiddingReportPid(maxAd.getNetworkName(),
                    maxAd.getNetworkPlacement(), adzConfig, maxAd.getAdUnitId());
        }
        // Runs on both paths, so each call replaces the creative id kept for that report id.
        MaxReportManager.getInstance().setCreativeId(reportPid, maxAd.getCreativeId());
        return reportPid;
    }
}
