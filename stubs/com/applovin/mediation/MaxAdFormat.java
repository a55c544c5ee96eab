/*
 * Stand-in for the AppLovin MAX SDK (not the real SDK): the banner format and its adaptive size,
 * 50 dp high below a 728 dp width, else 90 dp.
 */
package com.applovin.mediation;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat();

    public AppLovinSdkUtils.Size getAdaptiveSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return getAdaptiveSize((int) (metrics.widthPixels / metrics.density), activity);
    }

    public AppLovinSdkUtils.Size getAdaptiveSize(int widthDp, Context context) {
        // Only two heights here; the real SDK derives the adaptive height from the width.
        return new AppLovinSdkUtils.Size(widthDp < 728 ? 50 : 90);
    }
}
