/* Stand-in for the Mintegral SDK (not the real SDK): the buyer uid that a bid request carries. */
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import java.util.UUID;

public class BidManager {
    private static final String BUYER_UID = UUID.randomUUID().toString();

    public static String getBuyerUid(Context context) {
        return BUYER_UID;
    }
}
