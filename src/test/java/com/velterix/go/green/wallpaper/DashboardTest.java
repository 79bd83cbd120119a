/*
 * Robolectric tests that launch Dashboard and drive it as a user would. They cover the listed
 * entry and its tap, the options menu, and the recycler's span count under phone and tablet
 * qualifiers across detach and re-attach. They also check the activityIndex field. launch idles
 * the main looper after setup so posted work, such as the first layout, has run before any
 * assertion.
 */
package com.velterix.go.green.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private static Dashboard launch() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    @Test
    public void listsTheGalleryByTitleAndOpensItOnTap() {
        Dashboard dashboard = launch();
        RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
        // The recycler found in the dashboard layout must be a DetachingRecyclerView driven by a
        // ColumnGridLayoutManager.
        assertTrue(recycler instanceof DetachingRecyclerView);
        assertTrue(recycler.getLayoutManager() instanceof ColumnGridLayoutManager);
        // Exactly one row, showing the gallery's label rather than its class name.
        assertEquals(1, recycler.getChildCount());
        TextView entry = (TextView) recycler.getChildAt(0).findViewById(android.R.id.text1);
        assertEquals("Green Photos", entry.getText().toString());

        entry.performClick();
        // getNextStartedActivity pops the intent the click started, so its target class can be
        // checked.
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Gallery215835.class.getName(), started.getComponent().getClassName());
    }

    /** Detaches the recycler, lays it out 1800 wide with 3 spans and attaches it again. */
    private static ColumnGridLayoutManager reattachAt1800(Dashboard dashboard) {
        RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
        ViewGroup parent = (ViewGroup) recycler.getParent();
        ColumnGridLayoutManager layoutManager = (ColumnGridLayoutManager) recycler.getLayoutManager();
        parent.removeView(recycler);
        // The message is shown only on failure: a detached recycler is expected to have dropped
        // its adapter.
        assertNull("detached recycler keeps its adapter", recycler.getAdapter());
        // Span count 3 is set and a 1800-pixel width is laid out while detached, so re-attaching
        // has that width to work from.
        layoutManager.setSpanCount(3);
        recycler.layout(0, 0, 1800, 100);
        parent.addView(recycler);
        return layoutManager;
    }

    @Test
    @Config(qualifiers = "w1200dp-h1600dp-mdpi")
    public void tabletSpanCountFollowsTheRecyclerWidth() {
        Dashboard dashboard = launch();
        ColumnGridLayoutManager layoutManager = reattachAt1800(dashboard);
        assertEquals(5, layoutManager.getSpanCount());

        // Attached again, it recomputes from the 3 that was set, not from the computed 5.
        RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
        ViewGroup parent = (ViewGroup) recycler.getParent();
        parent.removeView(recycler);
        parent.addView(recycler);
        assertEquals(5, layoutManager.getSpanCount());
    }

    @Test
    public void phoneSpanCountStaysAsSet() {
        // Default qualifiers describe a phone, so the 3 set while detached must survive
        // re-attachment.
        assertEquals(3, reattachAt1800(launch()).getSpanCount());
    }

    @Test
    public void optionsMenuSharesTheAppAndUpFinishes() {
        Dashboard dashboard = launch();
        // The share item opens a chooser around an ACTION_SEND whose text holds the app name and
        // package, the same shape DeviceUtils.createShareIntent builds.
        assertTrue(dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Go Green Wallpaper"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(dashboard.getPackageName()));

        // Captions is not consumed on the dashboard and does not finish it; only Up finishes.
        assertFalse(dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
        assertFalse(dashboard.isFinishing());
        assertTrue(dashboard.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(dashboard.isFinishing());
    }

    /** A dashboard that lists itself among the activity classes. */
    public static class ListedDashboard extends Dashboard {
        @Override
        public String[] getActivityClasses() {
            // DashboardTest$ListedDashboard is the nested class's binary name, which is what the
            // package-prefixed entry must match for the class to be found.
            return new String[] {"Gallery215835", "DashboardTest$ListedDashboard"};
        }
    }

    @Test
    public void activityIndexIsTheDashboardsPositionOrMinusOne() {
        // Plain Dashboard is absent from its own list, giving -1; ListedDashboard sits at index 1
        // of its list.
        assertEquals(-1, launch().activityIndex);
        assertEquals(1, Robolectric.buildActivity(ListedDashboard.class).setup().get().activityIndex);
    }
}
