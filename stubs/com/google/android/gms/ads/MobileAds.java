/*
 * Stand-in for Google Mobile Ads (not the real SDK): only the members this project calls. Init is
 * immediate; ads follow the stand-in conventions of standin.StandIn.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static void initialize(Context context) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
