/* Stand-in for the Mintegral SDK (not the real SDK): the outcome of its init. */
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String errorMsg);
}
