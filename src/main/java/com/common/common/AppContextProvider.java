/*
 * Static pass-throughs to UserApp, so both return null until UserApp.init has run, and the
 * activity is null while none is held as top.
 */
package com.common.common;

import android.app.Activity;
import android.content.Context;

/**
 * The app's context and its top activity, for code that has no context of its own.
 */
public class AppContextProvider {
    public static Context getAppContext() {
        return UserApp.curApp();
    }

    public static Activity getTopActivity() {
        return UserApp.topActivity();
    }
}
