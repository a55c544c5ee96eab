/* Stand-in for the Fyber Marketplace SDK (not the real SDK): what shows a spot's ad. */
package com.fyber.inneractive.sdk.external;

public class InneractiveUnitController {
    public static class AdDisplayError extends Exception {
        AdDisplayError(String message) {
            super(message);
        }
    }

    InneractiveAdSpot spot;
}
