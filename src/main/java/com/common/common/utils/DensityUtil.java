/*
 * Converts between dp and pixels with the display density and reads the screen width.
 */
package com.common.common.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen sizes and dp to pixel conversion.
 */
public class DensityUtil {
    public static int dip2px(Context ctx, float dp) {
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context ctx, float px) {
        return (int) (px / ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context ctx, float dp) {
        return dip2px(ctx, dp);
    }

    public static int convertDimension(Context ctx, int dp) {
        // applyDimension returns a float that the cast truncates, so 10 dp at density 2.75 gives
        // 27, one less than dip2px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                ctx.getResources().getDisplayMetrics());
    }

    /** The screen width in pixels. */
    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }
}
