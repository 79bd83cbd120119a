/*
 * Abstract base whose lifecycle order subclasses depend on. onCreate sets the theme from
 * getThemeResId before the framework builds the window. initViews, when a subclass calls it, fills
 * content, title and the Up arrow. onPostCreate loads a banner only when both shouldShowAds and
 * isBannerShown return true. Menu selections go first to MenuActionHandler, and only unconsumed
 * items reach the framework.
 */
package com.velterix.go.green.wallpaper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: applies the screen's theme, builds its content and title, and loads ads
 * where the screen allows them.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Simple class names relative to this package; the recycler screen prefixes each with the
     * package name to build a component.
     */
    public abstract String[] getActivityClasses();

    protected abstract String getScreenName();

    protected abstract String getActivityTitle();

    protected abstract boolean shouldShowAds();

    protected abstract boolean isBannerShown();

    protected abstract void initContentView();

    /**
     * The theme the manifest gives this activity (or the application's). Subclasses may swap it.
     * Public, as the framework's hidden ContextThemeWrapper method of that name that it overrides.
     */
    public int getThemeResId() {
        try {
            // Reads the manifest entry of this exact component; getThemeResource already falls
            // back to the application theme when the activity declares none.
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only when the package manager does not know this component, so the
            // application-wide theme is used.
            return getApplicationInfo().theme;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate, so the theme is in place before the decor is built.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // After onCreate, so the content view that holds the banner slot is set.
        if (shouldShowAds() && isBannerShown()) {
            loadAds();
        }
    }

    protected void initViews() {
        // Content comes first so the views the title and action bar act on exist; the Up arrow is
        // enabled only when a support action bar is present, since themes without one give null.
        initContentView();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void loadAds() {
        AdBannerHelper.loadAds();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // MenuActionHandler consumes only Up; any other item falls through to the framework and to
        // overriding subclasses.
        return MenuActionHandler.handle(this, item) || super.onOptionsItemSelected(item);
    }

    public static class AdHelper {
        /**
         * "none" names no ad network, so no ads are shown.
         */
        public boolean isEnabled(Context context, String adNetwork) {
            return !"none".equals(adNetwork);
        }
    }
}
