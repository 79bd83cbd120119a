/*
 * Stand-in for the ad service, which is not part of this app. The app names no ad network
 * ("none"), so no banner ever loads and the banner slot is hidden.
 */
package com.velterix.go.green.wallpaper;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdBannerHelper {
    private AdBannerHelper() {
    }

    public static void loadBanner(Activity activity, LinearLayout bannerSlot) {
        loadBanner(activity, bannerSlot, null);
    }

    public static void loadBanner(Activity activity, LinearLayout bannerSlot, AdConfig.Placement placement) {
        if (bannerSlot != null) {
            bannerSlot.setVisibility(View.GONE);
        }
    }

    public static void loadAds() {
    }
}
