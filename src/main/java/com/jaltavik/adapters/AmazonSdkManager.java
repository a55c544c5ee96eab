/*
 * A lazily built singleton that registers with the Amazon SDK under FIRSTID, reports success or
 * failure after checking AdRegistration.isInitialized, and turns Amazon price point strings into
 * doubles.
 */
package com.jaltavik.adapters;

import android.content.Context;

import com.amazon.device.ads.AdRegistration;
import com.common.common.utils.PriceFormatUtils;

/**
 * Singleton that registers the Amazon app id (the first id) with the Amazon Publisher Services SDK.
 */
public class AmazonSdkManager extends BaseSdkInitManager {

    private static AmazonSdkManager instance = null;

    private AmazonSdkManager() {
        TAG = "AmazonSdkManager ";
    }

    public static synchronized AmazonSdkManager getInstance() {
        if (instance == null) {
            instance = new AmazonSdkManager();
        }
        return instance;
    }

    /** The price that an Amazon price point stands for; 0 when it carries none. */
    public static double getPrice(String pricePoint) {
        // Parses only a plain numeric string; anything else, null included, gives 0.
        return PriceFormatUtils.getDouble(pricePoint);
    }

    @Override
    public void initPlatforSDK(Context context) {
        AdRegistration.getInstance(FIRSTID, context);
        // When registration left the SDK uninitialized, the failure is reported as an empty app
        // id, and initErrorMsg keeps that text.
        if (AdRegistration.isInitialized()) {
            OnInitSuccess("");
        } else {
            initErrorMsg = "empty app id";
            OnInitFaile(initErrorMsg);
        }
    }
}
