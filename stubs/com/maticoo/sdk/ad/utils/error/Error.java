/*
 * Stand-in for the Maticoo SDK (not the real SDK): the error of a load or a display.
 */
package com.maticoo.sdk.ad.utils.error;

public class Error {
    public static final int NO_FILL = 204;
    public static final int SHOW_FAILED = 500;

    private final int code;
    private final String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
