/*
 * Process-wide singleton around an LruCache of decoded drawables. A caller passes a ready
 * ImageLoadTask to loadDrawable. On a miss the task runs and stores its result through put from
 * its background thread, so a later request for the same path hits the cache.
 */
package com.velterix.go.green.wallpaper;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The one memory cache of decoded images, keyed by asset path and sized to an eighth of the heap.
 */
public class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    // Entries are weighed in bytes so they match the byte limit taken from
                    // maxMemory; for example, a 160x160 ARGB_8888 bitmap counts 102400.
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageCache() {
    }

    public static synchronized ImageCache getInstance(Context context) {
        // synchronized so that first calls from the UI thread and from a task's background thread
        // share one instance; the context argument is not used.
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Returns the cached image, or null after starting the task that decodes and caches it.
     */
    public BitmapDrawable loadDrawable(String path, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            // On a miss the image arrives later through the task's onPostExecute, not through this
            // return value.
            task.execute();
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
