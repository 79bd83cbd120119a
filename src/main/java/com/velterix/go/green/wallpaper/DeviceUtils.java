/*
 * Static device helpers: one checks whether the wallpaper can be changed, the other builds a share
 * chooser for the app.
 */
package com.velterix.go.green.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * True where the device has no wallpaper or the user may not change it.
     */
    public static boolean isWallpaperRestricted() {
        // isSetWallpaperAllowed needs API 24, so older devices are treated as unrestricted.
        if (Build.VERSION.SDK_INT < 24) {
            return false;
        }
        // Uses the static application context, so this must not run before the application's
        // onCreate.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(AndromoApplication.getAppContext());
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }

    /**
     * A chooser that shares the app by its name and store link.
     */
    public static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,
                context.getString(R.string.app_share_text, context.getString(R.string.app_name), context.getPackageName()));
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
