/* Stand-in for the Vungle SDK (not the real SDK): a load, play or init error. */
package com.vungle.ads;

public class VungleError {
    private final String message;

    public VungleError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
