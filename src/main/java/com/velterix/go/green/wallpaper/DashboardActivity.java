/*
 * Base for dashboard screens: on creation it either hides the action bar or finds this activity's
 * position in the dashboard list, then loads ads. Subclasses choose the action bar and banner
 * behaviour through two abstract flags. The options menu adds a share item in code. A selected
 * item goes to the share intent if it is share, otherwise to MenuActionHandler, and on to the
 * superclass only if that handler does not take it.
 */
package com.velterix.go.green.wallpaper;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends AndromoRecyclerActivity {
    /**
     * -1 means not yet resolved, or this class is not listed in getActivityClasses().
     */
    int                activityIndex = -1;
    private ImageView  backgroundImage;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (isActionBarHidden()) {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.hide();
            }
        } else if (this.activityIndex == -1) {
            // Find this activity's position among the dashboard activities
            String[] activityNames = getActivityClasses();
            // Entries of getActivityClasses() are names relative to the package, so each is
            // prefixed before comparing: with package com.example and entries {Home, Gallery},
            // class com.example.Gallery gets index 1.
            String name = getClass().getName();
            String prefix = getPackageName() + ".";
            int length = activityNames.length;
            int i = 0;
            // Running off the end without a match stores -1.
            while (true) {
                if (i >= length) {
                    i = -1;
                    break;
                }
                if (name.equals(prefix + activityNames[i])) {
                    break;
                }
                i++;
            }
            this.activityIndex = i;
        }
        // The banner goes into the contentAdLayout view only when the subclass allows it, while
        // loadAds below runs either way.
        if (shouldShowAds()) {
            AdBannerHelper.loadBanner(this, findViewById(R.id.contentAdLayout));
        }
        AdBannerHelper.loadAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // The share item is added in code after the XML menu, always shown in the bar.
        MenuItem add = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (add != null) {
            add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            add.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing both drawables and the field on destroy keeps the view's images from outliving
        // the activity.
        if (this.backgroundImage != null) {
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Items other than share go to MenuActionHandler first; the superclass sees them only when
        // it returns false.
        if (menuItem.getItemId() != R.id.share) {
            if (!MenuActionHandler.handle(this, menuItem)) {
                return super.onOptionsItemSelected(menuItem);
            }
            return true;
        }
        startActivity(DeviceUtils.createShareIntent(this));
        return true;
    }

    protected abstract boolean isActionBarHidden();

    protected abstract boolean shouldShowAds();


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
