/* Stand-in for the Fyber Marketplace SDK (not the real SDK): the init callback. */
package com.fyber.inneractive.sdk.external;

public interface OnFyberMarketplaceInitializedListener {
    enum FyberInitStatus {SUCCESSFULLY, INVALID_APP_ID}

    void onFyberMarketplaceInitialized(FyberInitStatus status);
}
