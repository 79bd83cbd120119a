/*
 * Stand-in for Android 16's WallpaperDescription, for the tests only. Robolectric 4.18.1's
 * ShadowWallpaperManager names this class, which the SDK 35 android-all lacks; without it
 * WallpaperManager cannot load under Robolectric. Nothing calls it on SDK 35.
 */
package android.app.wallpaper;

/**
 * Has no members, unlike Android's class.
 */
public final class WallpaperDescription {
}
