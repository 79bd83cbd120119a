/*
 * Stateless static menu helpers. handle returns true only for android.R.id.home, so a caller can
 * pass every other id on to its own handling.
 */
package com.velterix.go.green.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

public final class MenuActionHandler {
    private MenuActionHandler() {
    }

    /**
     * Up finishes the screen. Any other item is left to the caller.
     */
    public static boolean handle(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * The app ships one photo set, the first.
     */
    public static int getPhotoSetId(Context context) {
        return 0;
    }
}
