/*
 * Singleton init manager for Meta Audience Network: the base class's initSDK calls initPlatforSDK
 * once per attempt, and the SDK's init listener reports the outcome through OnInitSuccess or
 * OnInitFaile, keeping the SDK's message as initErrorMsg.
 */
package com.jaltavik.adapters;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;

/**
 * Initialises Meta Audience Network once and gives its bidder token.
 */
public class FacebookSdkManager extends BaseSdkInitManager {
    private static FacebookSdkManager instance;

    private FacebookSdkManager() {
        TAG = "FacebookSdkManager ";
    }

    /**
     * Lazy creation under the class lock, so every caller shares one instance and therefore one
     * init state and callback queue.
     */
    public static synchronized FacebookSdkManager getInstance() {
        if (instance == null) {
            instance = new FacebookSdkManager();
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        AudienceNetworkAds.initialize(context, new AudienceNetworkAds.InitListener() {
            @Override
            public void onInitialized(AudienceNetworkAds.InitResult result) {
                if (result.isSuccess()) {
                    OnInitSuccess("");
                } else {
                    initErrorMsg = result.getMessage();
                    OnInitFaile(initErrorMsg);
                }
            }
        });
    }

    /** The bidder token that a bid request carries; null before the SDK has made one. */
    public String getFaceBookToken(Context context) {
        return BidderTokenProvider.getBidderToken(context);
    }
}
