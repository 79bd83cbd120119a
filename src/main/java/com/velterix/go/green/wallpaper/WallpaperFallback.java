/*
 * Static helpers around the system ACTION_SET_WALLPAPER intent, plus a compile-time switch.
 * hasFallback asks the package manager, through the application context, whether any activity
 * answers that intent. runFallback starts that intent without checking, so it belongs after
 * hasFallback returned true; otherwise startActivity finds no target.
 */
package com.velterix.go.green.wallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * The system wallpaper picker, used where no app takes a photo through "Set as".
 */
public final class WallpaperFallback {
    /**
     * When true, the "Set as" route is taken even where the photo could go straight to
     * WallpaperManager.
     */
    private static final boolean SET_AS_FORCED = false;

    private WallpaperFallback() {
    }

    public static boolean isSetAsForced() {
        return SET_AS_FORCED;
    }

    public static boolean hasFallback() {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(AndromoApplication.getAppContext().getPackageManager()) != null;
    }

    public static void runFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
