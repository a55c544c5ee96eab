/*
 * Handles init and privacy updates for the platform ids in PLAT_IDS, with both calls going through
 * UnityInitManager.
 */
package com.jaltavik.adapters;

import android.app.Application;

public class MintegralSdkAdapter extends BaseSdkAdapter {
    public static final int[] PLAT_IDS = new int[]{642, 244};
    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appKey) {
        UnityInitManager.getInstance().initSDK(application,appKey,null);
    }

    @Override
    public void updatePrivacyStates() {
        // Privacy states are pushed only once init has completed.
        if (UnityInitManager.getInstance().isInit()) {
            UnityInitManager.getInstance().updatePrivacyStates();
        }
    }


}
