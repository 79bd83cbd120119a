/*
 * Robolectric tests of Gallery215835, the photo grid, driven through its public callbacks. They
 * cover thumbnail layout and caching, and a tap opening the viewer. The long-press path to set a
 * wallpaper is covered with its storage permission, rationale dialog, MediaStore copy and
 * fallbacks. Sharing through FileAssetProvider is covered too. The static helpers DIR, read and
 * photo are shared with FileAssetProviderTest to compare served bytes against the asset files.
 */
package com.velterix.go.green.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Asset folder holding photo_1.jpg and up; photo maps a zero-based index onto these one-based
     * names, so photo(1) is photo_2.jpg.
     */
    static final String DIR = "Gallery215835/gallery_1026389_880500_215835/";
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Gallery215835 gallery;
    private RecyclerView recycler;

    static byte[] read(InputStream in) throws IOException {
        // Closes the stream it was given even when reading fails.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    static byte[] photo(int index) throws IOException {
        return read(org.robolectric.RuntimeEnvironment.getApplication().getAssets().open(DIR + "photo_" + (index + 1) + ".jpg"));
    }

    static File picturesDir() {
        // Folder under the public Pictures directory where the gallery is expected to place
        // wallpaper copies.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "go green wallpaper");
    }

    /** Asserts that a "Set as" chooser was started on a MediaStore image. */
    static void assertSetAsChooser(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Only the prefix is checked, since the row id is not fixed.
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
    }

    @Before
    public void launch() {
        // Rebuilt before every test; idling lets the first layout and posted work finish before
        // the recycler is read.
        gallery = Robolectric.buildActivity(Gallery215835.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
    }

    private ImageView thumbnail(int position) {
        return (ImageView) recycler.getChildAt(position).findViewById(R.id.thumbnail);
    }

    /** The menu's item with that title, or null. */
    static MenuItem titled(Menu menu, String title) {
        // Compares title text, so a test finds an item by the same string resource the app uses;
        // the first match wins.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    private MenuItem longPress(int position, int titleRes) {
        // Builds the long-press menu the way the framework would, by having the row fill a
        // ContextMenuBuilder, then picks the item by its title.
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        recycler.getChildAt(position).createContextMenu(menu);
        return titled(menu, gallery.getString(titleRes));
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-mdpi")
    public void showsOneSpacedSquareThumbnailPerPhotoAndCachesIt() throws Exception {
        // A third of the shorter side is 360; 1920 / 360 rounds up to 6 columns of 320.
        assertEquals(6, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // One row per photo; the asset folder holds three.
        assertEquals(3, recycler.getChildCount());
        // Thumbnails decode on a background task, so the test idles until all three drawables have
        // arrived.
        Idle.until(() -> thumbnail(0).getDrawable() != null && thumbnail(1).getDrawable() != null
                && thumbnail(2).getDrawable() != null);
        // The cell is 320 square while the decoded bitmap is 160 wide, so the thumbnail is decoded
        // smaller than its cell.
        assertEquals(320, thumbnail(0).getLayoutParams().width);
        assertEquals(320, thumbnail(0).getLayoutParams().height);
        assertEquals(160, ((BitmapDrawable) thumbnail(0).getDrawable()).getBitmap().getWidth());
        // 4dp at mdpi: 2 pixels on each side.
        assertEquals(2, recycler.getLayoutManager().getLeftDecorationWidth(recycler.getChildAt(0)));

        // Clearing the view and binding position 0 again must yield the very same drawable object;
        // only a cache hit can do that, since a fresh decode builds a new one.
        BitmapDrawable first = (BitmapDrawable) thumbnail(0).getDrawable();
        thumbnail(0).setImageDrawable(null);
        recycler.getAdapter().onBindViewHolder(recycler.getChildViewHolder(recycler.getChildAt(0)), 0);
        assertSame("second bind is not served from the cache", first, thumbnail(0).getDrawable());
    }

    @Test
    public void tapOpensTheViewerOnThatPhoto() {
        recycler.getChildAt(1).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery215835_Content.class.getName(), started.getComponent().getClassName());
        // The tapped position travels in the index_position extra, with -1 here meaning it was
        // absent.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void setAsWallpaperAsksForStorageThenOffersACopyOfThePhoto() throws Exception {
        // Without the storage permission the first long-press only requests it, with request code
        // 2, and starts nothing else.
        gallery.onContextItemSelected(longPress(1, R.string.photo_context_menu_wallpaper));
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {WRITE}, request.requestedPermissions);
        // Robolectric records the permission request as a started activity; consuming it lets the
        // next line prove nothing else was started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // Granting the permission and delivering the result completes the pending action: photo 1
        // is copied to wallpaper.jpg and offered in a Set as chooser.
        shadowOf(gallery.getApplication()).grantPermissions(WRITE);
        gallery.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(photo(1), Files.readAllBytes(new File(picturesDir(), "wallpaper.jpg").toPath()));
        assertSetAsChooser(shadowOf(gallery).getNextStartedActivity());

        // Granted now: straight on, and the first copy is kept.
        gallery.onContextItemSelected(longPress(2, R.string.photo_context_menu_wallpaper));
        // The second copy gets a numbered name, wallpaper1.jpg, and the first file keeps its
        // bytes.
        assertArrayEquals(photo(1), Files.readAllBytes(new File(picturesDir(), "wallpaper.jpg").toPath()));
        assertArrayEquals(photo(2), Files.readAllBytes(new File(picturesDir(), "wallpaper1.jpg").toPath()));
        assertSetAsChooser(shadowOf(gallery).getNextStartedActivity());

        // A copy MediaStore has indexed already is offered by its row.
        RoboCursor row = new RoboCursor();
        // From here on, any query of the external images URI returns one row whose _id is 42, the
        // id the expected URI ends with.
        row.setColumnNames(Arrays.asList("_id"));
        row.setResults(new Object[][] {{42}});
        shadowOf(gallery.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        gallery.onContextItemSelected(longPress(0, R.string.photo_context_menu_wallpaper));
        Intent attach = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://media/external/images/media/42", attach.getData().toString());
    }

    @Test
    public void rationaleDialogsPositiveButtonRequestsAndADenialSetsNothing() {
        // With a rationale due, a dialog appears first and nothing is requested until its positive
        // button is pressed.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        gallery.onContextItemSelected(longPress(0, R.string.photo_context_menu_wallpaper));
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click so the permission request has been made.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Drops the permission activity so the denial check sees only what comes after it.
        shadowOf(gallery).clearNextStartedActivities();

        // A denial must start nothing and leave no copy in the pictures folder.
        gallery.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(new File(picturesDir(), "wallpaper.jpg").exists());
    }

    @Test
    public void withoutASetAsAppThePickerOrWallpaperManagerTakesThePhoto() throws Exception {
        // The permission is granted up front; checkActivities(true) lets only intents that resolve
        // to a registered activity be started.
        shadowOf(gallery.getApplication()).grantPermissions(WRITE);
        shadowOf(gallery.getApplication()).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "picker";
        picker.activityInfo.name = "picker.Picker";
        // With a picker registered for ACTION_SET_WALLPAPER, the picker intent is what starts.
        shadowOf(gallery.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        gallery.onContextItemSelected(longPress(0, R.string.photo_context_menu_wallpaper));
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());

        // Once the picker is removed, the photo must reach WallpaperManager directly: there is no
        // system bitmap before, and one 480 wide after.
        shadowOf(gallery.getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), "picker");
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(gallery);
        assertNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        gallery.onContextItemSelected(longPress(0, R.string.photo_context_menu_wallpaper));
        assertEquals(480, shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());

        // The system's broadcast of that change brings one toast; later changes bring none.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // Cleared so the absence of a toast after the second broadcast can be seen.
        ShadowToast.reset();
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void shareStreamsThePhotoThroughFileAssetProvider() throws Exception {
        // Share needs no permission; the photo goes out as a FileAssetProvider URI built from DIR
        // and the one-based file name, photo_2.jpg for position 1.
        gallery.onContextItemSelected(longPress(1, R.string.photo_context_menu_share));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.velterix.go.green.wallpaper.provider.FileAssetProvider/" + DIR + "photo_2.jpg",
                stream.toString());
        // Reading that URI back through the resolver must give the asset's own bytes.
        assertArrayEquals(photo(1), read(gallery.getContentResolver().openInputStream(stream)));
    }
}
