/* Stand-in for the FiveAd SDK (not the real SDK): only the members this project calls. */
package com.five_corp.ad;

import android.content.Context;

public class FiveAd {
    /**
     * Empty here; the real call sets up the SDK.
     */
    public static void initialize(Context context, FiveAdConfig config) {
    }
}
