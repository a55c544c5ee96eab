/* Stand-in for the FiveAd SDK (not the real SDK): only the members this project calls. */
package com.five_corp.ad;

public enum FiveAdErrorCode {
    NO_FILL(5), PLAYER_ERROR(13);

    public final int value;

    FiveAdErrorCode(int value) {
        this.value = value;
    }
}
