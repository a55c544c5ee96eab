/*
 * Stand-in for the Maticoo SDK (not the real SDK): a banner's placement and refresh setting.
 */
package com.maticoo.sdk.ad.banner;

public class BannerAdOptions {
    final String placementId;

    private BannerAdOptions(String placementId) {
        this.placementId = placementId;
    }

    public static class Builder {
        private final String placementId;

        public Builder(String placementId) {
            this.placementId = placementId;
        }

        /**
         * Ignored here, so the banner never refreshes, unlike the SDK's automatic refresh.
         */
        public Builder setAutoRefresh(boolean autoRefresh) {
            return this;
        }

        public BannerAdOptions build() {
            return new BannerAdOptions(placementId);
        }
    }
}
