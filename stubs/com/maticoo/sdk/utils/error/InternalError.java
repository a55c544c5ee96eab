/*
 * Stand-in for the Maticoo SDK (not the real SDK): the init error.
 */
package com.maticoo.sdk.utils.error;

public class InternalError {
    private final String message;

    public InternalError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
