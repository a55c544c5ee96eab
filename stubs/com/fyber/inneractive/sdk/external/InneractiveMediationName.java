/* Stand-in for the Fyber Marketplace SDK (not the real SDK): the mediation that requests. */
package com.fyber.inneractive.sdk.external;

public enum InneractiveMediationName {
    OTHER
}
