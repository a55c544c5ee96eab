/*
 * One eagerly built instance that forwards each ecpm value to ReportManager as an ecpm event.
 */
package com.adv.core;

import java.util.LinkedHashMap;
import java.util.Map;

import util.ReportManager;

/**
 * The ad core's side for the app: hands on the ecpm of each shown ad.
 */
public class AdsManager {
    private static final AdsManager INSTANCE = new AdsManager();

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    /** The revenue that the network paid for a shown ad of the slot kind adzType. */
    public void ecpmCallBack(int adzType, double ecpm) {
        // LinkedHashMap keeps the report's keys in insertion order, adzType before ecpm.
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("adzType", adzType);
        values.put("ecpm", ecpm);
        ReportManager.getInstance().report("ecpm", values);
    }
}
