/* Stand-in for the InMobi SDK (not the real SDK): the end of init, with null for success. */
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
