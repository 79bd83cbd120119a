/*
 * Concrete launcher screen that fills the dashboard hooks. Its entries come from the
 * activity_000_classes array and its title is the app name; because shouldShowAds is false,
 * onPostCreate never loads a banner.
 */
package com.velterix.go.green.wallpaper;

/**
 * The launcher: the dashboard of the app's screens, with the action bar shown and no ads.
 */
public class Dashboard extends DashboardActivity {

    @Override
    protected boolean isActionBarHidden() {
        return false;
    }

    @Override
    protected boolean shouldShowAds() {
        return false;
    }

    @Override
    protected boolean isBannerShown() {
        return false;
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getScreenName() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }
}
