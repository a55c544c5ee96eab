/*
 * Stand-in for the AppLovin MAX SDK (not the real SDK): only the members this project calls. Init
 * succeeds on the main looper; loads need it (see standin.StandIn for the conventions).
 */
package com.applovin.sdk;

import android.content.Context;

import standin.StandIn;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized();
    }

    private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    private boolean initialized;

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Has no effect in this stub, where the real SDK records the mediation provider.
     */
    public void setMediationProvider(String provider) {
    }

    public void initializeSdk(final SdkInitializationListener listener) {
        StandIn.post(() -> {
            initialized = true;
            listener.onSdkInitialized();
        });
    }

    public boolean isInitialized() {
        return initialized;
    }
}
