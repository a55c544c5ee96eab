/*
 * Opens the file named after the package plus _preferences in private mode, the name Android uses
 * for an app's default preferences, and reads booleans from it through one eager instance.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.AppContextProvider;

/**
 * The values that the app stores: its default SharedPreferences.
 */
public class SharedPreferencesUtil {
    private static final SharedPreferencesUtil INSTANCE = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return INSTANCE;
    }

    public static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        // The app context comes from AppContextProvider, so UserApp.init must run first.
        return prefs(AppContextProvider.getAppContext()).getBoolean(key, defValue);
    }
}
