/* Stand-in for the Fyber Marketplace SDK (not the real SDK): what an impression tells. */
package com.fyber.inneractive.sdk.external;

public class ImpressionData {
    private final String creativeId;

    ImpressionData(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getCreativeId() {
        return creativeId;
    }
}
