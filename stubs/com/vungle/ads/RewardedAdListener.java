/* Stand-in for the Vungle SDK (not the real SDK): a rewarded ad's callbacks. */
package com.vungle.ads;

public interface RewardedAdListener {
    void onAdClicked(BaseAd baseAd);

    void onAdEnd(BaseAd baseAd);

    void onAdFailedToLoad(BaseAd baseAd, VungleError vungleError);

    void onAdFailedToPlay(BaseAd baseAd, VungleError vungleError);

    void onAdImpression(BaseAd baseAd);

    void onAdLeftApplication(BaseAd baseAd);

    void onAdLoaded(BaseAd baseAd);

    void onAdRewarded(BaseAd baseAd);

    void onAdStart(BaseAd baseAd);
}
