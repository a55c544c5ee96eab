/*
 * Reads one online config value as a string from the app's default preferences through
 * SharedPreferencesUtil.prefs.
 */
package com.common.common;

import com.common.common.utils.SharedPreferencesUtil;

/**
 * The app's online config: the values that the app fetched and stored in its preferences.
 */
public class OnlineConfigHelper {
    /** The stored value, or "" when the app stored none. */
    public static String getOnlineConfigParams(String key) {
        // The context comes from AppContextProvider, so UserApp.init must have run first.
        return SharedPreferencesUtil.prefs(AppContextProvider.getAppContext()).getString(key, "");
    }
}
