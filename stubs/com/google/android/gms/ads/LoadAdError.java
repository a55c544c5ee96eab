/* Stand-in for Google Mobile Ads (not the real SDK): only the members this project calls. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The SDK's no-fill error code. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
