/*
 * Static reads of the current configuration: isTablet treats a smallest width of 600dp or more as
 * a tablet in either orientation, and getScreenWidth gives the width in pixels.
 */
package com.velterix.go.green.wallpaper;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
