/*
 * Reads one stored boolean flag; if the app never wrote the flag, it reads as false, meaning not
 * restricted.
 */
package util;

import com.common.common.utils.SharedPreferencesUtil;

/**
 * Whether the user is under the age for personalised ads, as the app stored it.
 */
public class AgeRestrictionUtil {
    public static final String AGE_RESTRICTED_KEY = "age_restricted_user";

    public static boolean isAgeRestrictedUser() {
        return SharedPreferencesUtil.getInstance().getBoolean(AGE_RESTRICTED_KEY, false);
    }
}
