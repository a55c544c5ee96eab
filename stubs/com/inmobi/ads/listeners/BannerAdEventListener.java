/* Stand-in for the InMobi SDK (not the real SDK): a banner's events; each one is ignored unless overridden. */
package com.inmobi.ads.listeners;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.Map;

public abstract class BannerAdEventListener {
    public void onAdFetchSuccessful(InMobiBanner banner, AdMetaInfo info) {
    }

    public void onAdFetchFailed(InMobiBanner banner, InMobiAdRequestStatus status) {
    }

    public void onAdLoadSucceeded(InMobiBanner banner, AdMetaInfo info) {
    }

    public void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status) {
    }

    public void onAdImpression(InMobiBanner banner) {
    }

    public void onAdClicked(InMobiBanner banner, Map<Object, Object> params) {
    }

    public void onAdDisplayed(InMobiBanner banner) {
    }

    public void onAdDismissed(InMobiBanner banner) {
    }

    public void onUserLeftApplication(InMobiBanner banner) {
    }
}
