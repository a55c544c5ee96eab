/*
 * Stand-in for the ironSource SDK (not the real SDK): only the members this project calls.
 */
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
