/*
 * Stand-in for the Maticoo SDK (not the real SDK): loads a native ad for a placement, as
 * standin.StandIn says, and answers the options' load listener on the main looper.
 */
package com.maticoo.sdk.ad.nativead;

import android.content.Context;

import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.ad.video.VideoOptions;

import standin.StandIn;

public class AdLoader {
    private final Context context;
    private final String placementId;
    private final NativeAdOptions options;

    private AdLoader(Context context, String placementId, NativeAdOptions options) {
        this.context = context;
        this.placementId = placementId;
        this.options = options;
    }

    public void loadAd() {
        StandIn.post(() -> {
            if (StandIn.fills(placementId)) {
                options.listener.onAdLoadSuccess(options.requestId, new NativeAd(context, options));
            } else {
                options.listener.onAdLoadFailed(options.requestId, new Error(Error.NO_FILL, "no fill"));
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final String placementId;
        private NativeAdOptions options;

        public Builder(Context context, String placementId) {
            this.context = context;
            this.placementId = placementId;
        }

        public Builder setNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        /**
         * Dropped here, since the placeholder media has no video, while the SDK applies these
         * options to a native ad's video.
         */
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(context, placementId, options);
        }
    }
}
