/* Stand-in for Meta Audience Network (not the real SDK): the bidder token, there once init has run. */
package com.facebook.ads;

import android.content.Context;

public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        return AudienceNetworkAds.bidderToken;
    }
}
