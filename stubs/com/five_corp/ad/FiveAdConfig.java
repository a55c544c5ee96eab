/* Stand-in for the FiveAd SDK (not the real SDK): only the members this project calls. */
package com.five_corp.ad;

public class FiveAdConfig {
    /**
     * The app id is dropped here.
     */
    public FiveAdConfig(String appId) {
    }
}
