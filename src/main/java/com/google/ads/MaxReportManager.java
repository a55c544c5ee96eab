/*
 * Keeps, per placement id, the last saved auction outcome and creative id; reportPrice sends a
 * maxChildPrice event that adds the outcome when one is saved. All methods are synchronized on the
 * one instance, so both maps can be used from several threads.
 */
package com.google.ads;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import util.ReportManager;

/**
 * Reports the revenue of MAX child networks by their placement id, with the auction's outcome saved
 * at show time and the creative id kept for the revenue record.
 */
public class MaxReportManager {
    private static final MaxReportManager instance = new MaxReportManager();

    private final Map<String, Map<String, Object>> biddings = new HashMap<>();
    private final Map<String, String> creativeIds = new HashMap<>();

    public static MaxReportManager getInstance() {
        return instance;
    }

    public synchronized void saveBiddingPrice(String pid, double adPrice, double losePrice, String losePlat) {
        Map<String, Object> bidding = new LinkedHashMap<>();
        bidding.put("adPrice", adPrice);
        bidding.put("losePrice", losePrice);
        bidding.put("losePlat", losePlat);
        biddings.put(pid, bidding);
    }

    public synchronized void reportPrice(String pid, String price, String unitId) {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("pid", pid);
        values.put("unitId", unitId);
        values.put("price", price);
        // The outcome stays in the map, so each later report for the same pid repeats it until a
        // new save replaces it.
        if (biddings.containsKey(pid)) {
            values.putAll(biddings.get(pid));
        }
        ReportManager.getInstance().report("maxChildPrice", values);
    }

    public synchronized void setCreativeId(String pid, String creativeId) {
        creativeIds.put(pid, creativeId);
    }

    public synchronized String getCreativeId(String pid) {
        String creativeId = creativeIds.get(pid);
        // An unknown pid gives an empty string rather than null.
        return creativeId == null ? "" : creativeId;
    }
}
