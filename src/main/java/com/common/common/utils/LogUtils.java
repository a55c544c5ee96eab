/*
 * Writes a debug line to the Android log under the given tag.
 */
package com.common.common.utils;

import android.util.Log;

/**
 * The app's log.
 */
public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
