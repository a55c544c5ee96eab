/*
 * Default SDK adapter that serves no platform ids, initialises nothing and pushes no privacy
 * state; a network's subclass overrides these, while specialDelayInit reads the online switch.
 */
package com.jaltavik.adapters;

import android.app.Application;

import com.common.common.OnlineConfigHelper;

/**
 * Initialises one network's SDK for the platform ids that it serves, and pushes privacy changes.
 */
public class BaseSdkAdapter {
    public int[] getPLAT_IDS() {
        return new int[0];
    }

    public void initAdsSdk(Application application, String adIdVals) {
    }

    public void updatePrivacyStates() {
    }

    /** True while the online config switch under the key delays this SDK's init. */
    public boolean specialDelayInit(String key) {
        String value = OnlineConfigHelper.getOnlineConfigParams(key);
        // Only "1", or "true" in any case, counts as on; a null value reads as off, because both
        // comparisons are made on the constant.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
