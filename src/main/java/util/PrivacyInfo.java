/*
 * Answers consent questions from the IAB TCF keys in the app's shared preferences. GDPR
 * applicability is checked first, and then the purpose-consent bit string must grant every purpose
 * in PERSONAL_ADS_PURPOSES.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.utils.SharedPreferencesUtil;

/**
 * The user's privacy state, read from the IAB TCF values that the app's consent dialog stores, and
 * the banner height on pads.
 */
public class PrivacyInfo {
    private static final PrivacyInfo INSTANCE = new PrivacyInfo();
    /** Purposes 1 (store and access information) and 4 (select personalised ads). */
    private static final int[] PERSONAL_ADS_PURPOSES = {1, 4};
    private static final int PAD_BANNER_HEIGHT = 90;

    public static PrivacyInfo getInstance() {
        return INSTANCE;
    }

    /** True when GDPR applies to the user, as the consent dialog stored it. */
    public boolean isLocationEea(Context ctx) {
        // A missing key reads as 0, so a user who was never asked counts as outside the EEA.
        return SharedPreferencesUtil.prefs(ctx).getInt("IABTCF_gdprApplies", 0) == 1;
    }

    /** Outside the EEA always; inside it only with consent to the purposes of personalised ads. */
    public boolean isAllowPersonalAds(Context ctx) {
        if (!isLocationEea(ctx)) {
            return true;
        }
        SharedPreferences prefs = SharedPreferencesUtil.prefs(ctx);
        String consents = prefs.getString("IABTCF_PurposeConsents", "");
        for (int purpose : PERSONAL_ADS_PURPOSES) {
            // Purpose n is character n - 1 of the string. Example: "1110" grants purpose 1 but has
            // '0' at purpose 4, so the result is false; "11" is too short to hold purpose 4 and is
            // also false.
            if (consents.length() < purpose || consents.charAt(purpose - 1) != '1') {
                return false;
            }
        }
        return true;
    }

    /** The banner height on pads, in dp. */
    public int getPadBannerHeight(Context ctx) {
        return PAD_BANNER_HEIGHT;
    }
}
