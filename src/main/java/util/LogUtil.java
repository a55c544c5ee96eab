/*
 * Sends debug and error lines to the Android log under one shared tag.
 */
package util;

import android.util.Log;

/**
 * The adapters' log.
 */
public class LogUtil {
    private static final String TAG = "JaltaVik";

    public static void LogDByDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void LogE(String msg) {
        Log.e(TAG, msg);
    }
}
