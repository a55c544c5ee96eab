/*
 * Stand-in for the Maticoo SDK (not the real SDK): a native ad request: the won bid's request id,
 * the size, the elements and the load listener.
 */
package com.maticoo.sdk.ad.nativead;

import com.maticoo.sdk.ad.utils.AdSize;

import java.util.List;

public class NativeAdOptions {
    public enum AdElement {TITLE, CALL_TO_ACTION, DESCRIBE}

    final String requestId;
    final NativeAdListener listener;

    private NativeAdOptions(String requestId, NativeAdListener listener) {
        this.requestId = requestId;
        this.listener = listener;
    }

    public static class Builder {
        private String requestId;
        private NativeAdListener listener;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setAdSize(AdSize adSize) {
            return this;
        }

        public Builder setRequiredElements(List<AdElement> elements) {
            return this;
        }

        public Builder setLoadListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(requestId, listener);
        }
    }
}
