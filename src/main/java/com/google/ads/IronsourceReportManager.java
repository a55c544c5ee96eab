/*
 * Saves the auction outcome per child placement in a map, and when that placement's price is
 * reported, adds the saved outcome to a childPrice event sent through ReportManager. A saved
 * outcome is used at most once, since reporting removes it.
 */
package com.google.ads;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import util.ReportManager;

/**
 * Reports the price of an ad that ironSource mediated for a child network, against the child
 * placement, with the auction outcome saved for that placement before the show.
 */
public class IronsourceReportManager {
    private static final IronsourceReportManager INSTANCE = new IronsourceReportManager();

    /** The auction outcome (own price, losing price and network) by child placement. */
    private final Map<String, Object[]> biddingPrices = new HashMap<>();

    public static IronsourceReportManager getInstance() {
        return INSTANCE;
    }

    public void saveBiddingPrice(String childPlacementId, double adPrice, double losePrice, String losePlat) {
        // A second save for the same placement before a report replaces the first.
        biddingPrices.put(childPlacementId, new Object[]{adPrice, losePrice, losePlat});
    }

    public void reportPrice(String childPlacementId, String price, String unitId) {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("childPlacementId", childPlacementId);
        values.put("price", price);
        values.put("unitId", unitId);
        // remove both reads and drops the entry, so a second report for the placement goes out
        // with only the placement, price and unit id.
        Object[] bidding = biddingPrices.remove(childPlacementId);
        if (bidding != null) {
            values.put("adPrice", bidding[0]);
            values.put("losePrice", bidding[1]);
            values.put("losePlat", bidding[2]);
        }
        ReportManager.getInstance().report("childPrice", values);
    }
}
