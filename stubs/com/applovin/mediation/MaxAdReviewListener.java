/*
 * Stand-in for the AppLovin MAX SDK (not the real SDK): the creative id of a shown ad.
 */
package com.applovin.mediation;

public interface MaxAdReviewListener {
    void onCreativeIdGenerated(String creativeId, MaxAd ad);
}
