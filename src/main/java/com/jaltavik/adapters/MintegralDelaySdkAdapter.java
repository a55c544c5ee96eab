/*
 * Starts SDK init through MintegralSdkManager for the platform ids in PLAT_IDS unless the delay
 * key defers it, and forwards privacy updates only after init.
 */
package com.jaltavik.adapters;

import android.app.Application;

public class MintegralDelaySdkAdapter extends BaseSdkAdapter {

    private static final String MTG_DELAY_INIT_KEY = "mtg_initsdk_delay";//延迟初始化key

    public static final int[] PLAT_IDS = new int[]{661, 804, 789, 821, 136, 240, 241};
    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appKey) {
        // When specialDelayInit reports true for the key, init is left for later and nothing runs
        // here.
        if (specialDelayInit(MTG_DELAY_INIT_KEY)) {
            return;
        }
        MintegralSdkManager.getInstance().initSDK(application,appKey,null);
    }

    @Override
    public void updatePrivacyStates() {
        // Skipped before init, so no privacy update is sent until the SDK is running.
        if (MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().updatePrivacyStates();
        }
    }
}
