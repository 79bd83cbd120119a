package com.velterix.go.green.wallpaper;

import static com.velterix.go.green.wallpaper.GalleryTest.DIR;
import static com.velterix.go.green.wallpaper.GalleryTest.photo;
import static com.velterix.go.green.wallpaper.GalleryTest.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

/** FileAssetProvider as another app uses it, through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    /**
     * Ends in a slash, so appending DIR and a file name such as photo_3.jpg names that asset.
     */
    private static final String AUTHORITY = "content://com.velterix.go.green.wallpaper.provider.FileAssetProvider/";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void servesAnAssetsBytesAndDescribesIt() throws Exception {
        Uri uri = Uri.parse(AUTHORITY + DIR + "photo_3.jpg");
        try (AssetFileDescriptor descriptor = resolver.openAssetFileDescriptor(uri, "r")) {
            // photo(2) reads photo_3.jpg, because photo takes a zero-based index.
            assertArrayEquals(photo(2), read(descriptor.createInputStream()));
        }
        try (AssetFileDescriptor descriptor = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
            assertArrayEquals(photo(2), read(descriptor.createInputStream()));
        }
        // The type is derived for the file, and the same value appears in the query's mime_type
        // column.
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_3.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
            assertEquals(photo(2).length, cursor.getLong(cursor.getColumnIndexOrThrow("_size")));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
            // _data carries only the file name, not a filesystem path.
            assertEquals("photo_3.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_data")));
        }
    }

    @Test
    public void aMissingAssetHasNoSizeAndCannotBeOpened() {
        Uri uri = Uri.parse(AUTHORITY + DIR + "missing.jpg");
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // For a missing asset the _size column is left out entirely, while the display name is
            // still reported.
            assertEquals(-1, cursor.getColumnIndex("_size"));
            assertTrue(cursor.moveToFirst());
            assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
        }
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message must carry the full requested URI.
            assertEquals("Unable to open file: " + uri, e.getMessage());
        }
    }
}
