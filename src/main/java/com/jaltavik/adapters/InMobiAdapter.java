/*
 * Covers the InMobi SDK for the four platform ids in PLAT_IDS. initAdsSdk initializes it unless
 * specialDelayInit, keyed by INMOBI_DELAY_INIT_KEY, defers it, and privacy changes are forwarded
 * only after the SDK reports it is initialized.
 */
package com.jaltavik.adapters;

import android.app.Application;

public class InMobiAdapter extends BaseSdkAdapter {

    public static final int[] PLAT_IDS = {
            106,
            850,
            107,
            867,
    };

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    private static final String INMOBI_DELAY_INIT_KEY = "inmobi_initsdk_delay";

    @Override
    public void initAdsSdk(Application application, String adIdVals) {
        if (specialDelayInit(INMOBI_DELAY_INIT_KEY)) {
            return;
        }
        InMobiSdkManager.getInstance().initSDK(application, adIdVals, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (InMobiSdkManager.getInstance().isInit()) {
            InMobiSdkManager.getInstance().updatePrivacyStates();
        }
    }
}
