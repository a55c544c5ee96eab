/*
 * Thin wrappers over Log.d, using either the fixed "Weltaria" tag or a tag the caller gives.
 */
package com.weltaria.common;

import android.util.Log;

/**
 * The game's log.
 */
public class UserApp {
    private static final String TAG = "Weltaria";

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }
}
