/* Stand-in for the Fyber Marketplace SDK (not the real SDK): why a request failed. */
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode {
    CONNECTION_ERROR, CONNECTION_TIMEOUT, NO_FILL, INVALID_INPUT
}
