/* Stand-in for the InMobi SDK (not the real SDK): an interstitial's events. */
package com.inmobi.ads.listeners;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

/**
 * All nine methods are abstract here, unlike InMobi's listener, whose methods have empty default
 * bodies.
 */
public abstract class InterstitialAdEventListener {
    public abstract void onAdLoadSucceeded(InMobiInterstitial ad, AdMetaInfo info);

    public abstract void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

    public abstract void onAdWillDisplay(InMobiInterstitial ad);

    public abstract void onAdDisplayed(InMobiInterstitial ad, AdMetaInfo info);

    public abstract void onAdDisplayFailed(InMobiInterstitial ad);

    public abstract void onRewardsUnlocked(InMobiInterstitial ad, Map<Object, Object> rewards);

    public abstract void onAdClicked(InMobiInterstitial ad, Map<Object, Object> params);

    public abstract void onAdDismissed(InMobiInterstitial ad);

    public abstract void onUserLeftApplication(InMobiInterstitial ad);
}
