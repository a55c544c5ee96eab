/*
 * Stand-in for the Maticoo SDK (not the real SDK): the init settings, app key and log switch.
 */
package com.maticoo.sdk;

public class InitConfiguration {
    public final String appKey;

    private InitConfiguration(String appKey) {
        this.appKey = appKey;
    }

    public static class Builder {
        private String appKey;

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder logEnable(boolean enable) {
            return this;
        }

        public InitConfiguration build() {
            return new InitConfiguration(appKey);
        }
    }
}
