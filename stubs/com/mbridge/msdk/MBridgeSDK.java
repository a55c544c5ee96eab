/*
 * Stand-in for the Mintegral SDK (not the real SDK): init and the privacy switches. Init succeeds
 * with a non-empty app id and app key; the pushed privacy values are kept where the SDK would read them.
 */
package com.mbridge.msdk;

import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

import standin.StandIn;

public class MBridgeSDK {
    /** The consent (1 given, 0 refused) and COPPA values pushed last. */
    public Integer consentStatus;
    public Boolean coppaStatus;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(final Map<String, String> config, Context context, final SDKInitStatusListener listener) {
        StandIn.post(() -> {
            if (TextUtils.isEmpty(config.get("appId")) || TextUtils.isEmpty(config.get("appKey"))) {
                listener.onInitFail("empty app id or app key");
            } else {
                listener.onInitSuccess();
            }
        });
    }

    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
    }

    public void setCoppaStatus(Context context, boolean status) {
        coppaStatus = status;
    }
}
