/*
 * Stand-in for the AppLovin MAX SDK (not the real SDK): sizes and dp conversion.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkUtils {
    /**
     * Holds no width, unlike the real Size.
     */
    public static class Size {
        private final int height;

        public Size(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
