/*
 * Drives the photo viewer activity under Robolectric and checks paging, caption toggling, sharing,
 * setting a wallpaper and the wallpaper restriction. Each test opens the viewer at an index
 * carried in the intent, then reaches pages, options and long-press items through the helpers
 * below, which rebuild the menus from the activity's own callbacks on every call. Photo bytes, the
 * pictures directory and the storage permission come from GalleryTest, so both suites check
 * against the same fixtures.
 */
package com.velterix.go.green.wallpaper;

import static com.velterix.go.green.wallpaper.GalleryTest.WRITE;
import static com.velterix.go.green.wallpaper.GalleryTest.assertSetAsChooser;
import static com.velterix.go.green.wallpaper.GalleryTest.photo;
import static com.velterix.go.green.wallpaper.GalleryTest.picturesDir;
import static com.velterix.go.green.wallpaper.GalleryTest.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    /**
     * Set by open; the recreation test needs it to rebuild the activity and fetch the new
     * instance.
     */
    private ActivityController<Gallery215835_Content> controller;

    private Gallery215835_Content open(int index) {
        Intent intent = new Intent().putExtra("index_position", index);
        controller = Robolectric.buildActivity(Gallery215835_Content.class, intent).setup();
        // The pager's pages come from posted work, so the main looper is drained before anything
        // is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Matches pages by the title shown on them among the fragments the pager has created, so a
     * page not built yet gives null; the first test finds Fern only after moving to index 0.
     */
    private static View page(Gallery215835_Content viewer, String title) {
        for (Fragment fragment : viewer.getSupportFragmentManager().getFragments()) {
            View view = fragment.getView();
            if (view != null && title.equals(((TextView) view.findViewById(R.id.photo_title)).getText().toString())) {
                return view;
            }
        }
        return null;
    }

    private static boolean captionShown(View page) {
        return page.findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    /**
     * A fresh menu on each call reflects the activity's current state; an item the activity left
     * out gives null.
     */
    private static MenuItem option(Gallery215835_Content viewer, int id) {
        Menu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        return menu.findItem(id);
    }

    /**
     * Builds the menu a long press on the pager offers and picks an item by its displayed title;
     * the restriction test expects null for a title the menu lacks.
     */
    private static MenuItem longPress(Gallery215835_Content viewer, int titleRes) {
        ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
        viewer.onCreateContextMenu(menu, viewer.findViewById(R.id.pager), null);
        return GalleryTest.titled(menu, viewer.getString(titleRes));
    }

    @Test
    public void pagesThroughAllPhotosFromTheGivenIndex() throws Exception {
        Gallery215835_Content viewer = open(2);
        PhotoViewPager pager = (PhotoViewPager) viewer.findViewById(R.id.pager);
        // Three photos: index 0 is Fern, 1 is Lake and 2 is Moss, as the titles in these tests
        // show.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        View page = page(viewer, "Moss");
        assertEquals("An olive triangle", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        assertTrue(captionShown(page));

        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // Glide decodes off the main thread, so the view holds no Glide bitmap until the decode
        // lands.
        Idle.until(() -> photo.getDrawable() instanceof GlideBitmapDrawable);
        Bitmap bitmap = ((GlideBitmapDrawable) photo.getDrawable()).getBitmap();
        // The 480x720 photo, scaled to the page.
        assertEquals(1.5, (double) bitmap.getHeight() / bitmap.getWidth(), 0.02);
        // GlideConfiguration, read from the manifest: opaque photos would be RGB_565 without it.
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());

        // Passing false skips smooth scrolling, so one idle is enough for the pager to build page
        // 0.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page(viewer, "Fern"));
    }

    @Test
    public void captionsToggleOnLivePagesAndSurviveRecreation() {
        Gallery215835_Content viewer = open(1);
        // After the toggle every created page, not only the current one, hides its caption.
        assertTrue(viewer.onOptionsItemSelected(option(viewer, R.id.captions)));
        assertTrue(page(viewer, "Fern") != null && !captionShown(page(viewer, "Fern")));
        assertTrue(!captionShown(page(viewer, "Lake")) && !captionShown(page(viewer, "Moss")));

        // recreate replaces the activity instance, so viewer is fetched again, and the hidden
        // state must carry over to the new pages.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        viewer = controller.get();
        assertTrue(!captionShown(page(viewer, "Lake")));

        viewer.onOptionsItemSelected(option(viewer, R.id.captions));
        assertTrue(captionShown(page(viewer, "Lake")));
    }

    @Test
    public void shareSendsACopyThroughFileProviderWithReadAccess() throws Exception {
        Gallery215835_Content viewer = open(1);
        assertTrue(viewer.onOptionsItemSelected(option(viewer, R.id.share)));
        // Share runs twice, from the options menu and from the long press, and each queues a
        // chooser that the loop pops in order.
        assertTrue(viewer.onContextItemSelected(longPress(viewer, R.string.photo_context_menu_share)));
        for (int i = 0; i < 2; i++) {
            Intent chooser = shadowOf(viewer).getNextStartedActivity();
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.velterix.go.green.wallpaper.provider", stream.getAuthority());
            // Reading through the content resolver proves that the provider serves bytes identical
            // to photo 1.
            assertArrayEquals(photo(1), read(viewer.getContentResolver().openInputStream(stream)));
        }

        // A copy that fails (the files dir is a plain file here) shares nothing and does not crash.
        File filesDir = viewer.getFilesDir();
        // The copies go first because File.delete fails on a non-empty directory.
        for (File copy : filesDir.listFiles()) {
            copy.delete();
        }
        assertTrue(filesDir.delete() && filesDir.createNewFile());
        assertTrue(viewer.onOptionsItemSelected(option(viewer, R.id.share)));
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperAsksForStorageThenOffersACopyOfTheCurrentPhoto() throws Exception {
        Gallery215835_Content viewer = open(2);
        assertTrue(viewer.onOptionsItemSelected(option(viewer, R.id.set_as_wallpaper)));
        // Without the storage permission the option only asks for it, with request code 2;
        // clearing the started activities leaves the post-grant chooser as the next one.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        shadowOf(viewer).clearNextStartedActivities();

        shadowOf(viewer.getApplication()).grantPermissions(WRITE);
        viewer.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(photo(2), Files.readAllBytes(new File(picturesDir(), "wallpaper.jpg").toPath()));
        assertSetAsChooser(shadowOf(viewer).getNextStartedActivity());

        // With the permission held, the long press copies at once, and the second copy is named
        // wallpaper1.jpg instead of overwriting wallpaper.jpg.
        viewer.onContextItemSelected(longPress(viewer, R.string.photo_context_menu_wallpaper));
        assertArrayEquals(photo(2), Files.readAllBytes(new File(picturesDir(), "wallpaper1.jpg").toPath()));
        assertSetAsChooser(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void restrictedWallpaperIsNeitherOfferedNorSet() {
        shadowOf(WallpaperManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()))
                .setIsSetWallpaperAllowed(false);
        Gallery215835_Content viewer = open(0);
        assertNull(option(viewer, R.id.set_as_wallpaper));
        assertNotNull(option(viewer, R.id.captions));
        assertNull(longPress(viewer, R.string.photo_context_menu_wallpaper));
        assertNotNull(longPress(viewer, R.string.photo_context_menu_share));

        // A hand-built item with group id 1 and id 0, sent directly, must still not lead to a
        // storage permission request.
        viewer.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(0) {
            @Override
            public int getGroupId() {
                return 1;
            }
        });
        assertNull(shadowOf(viewer).getLastRequestedPermission());
    }
}
