/*
 * Stand-in, not the real SafeDK hook: the log call that SafeDK injects before an activity start.
 */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
