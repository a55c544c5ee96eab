/*
 * Stand-in for the Maticoo SDK (not the real SDK): how a native ad's video plays.
 */
package com.maticoo.sdk.ad.video;

public class VideoOptions {
    public static class Builder {
        public Builder setStartMuted(boolean muted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
