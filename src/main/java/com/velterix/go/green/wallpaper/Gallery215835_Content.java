/*
 * Shows a swipeable pager of photos bundled as app assets, one PhotoViewerFragment per entry of
 * the photo_files string array, and lets the user toggle captions, share the current photo, or set
 * it as wallpaper. Sharing copies the asset into private storage and hands it out through a file
 * provider. Setting a wallpaper first checks the write-storage permission. It then either streams
 * the asset straight into WallpaperManager or copies it to the public Pictures folder and offers
 * an "attach data" chooser for its MediaStore uri. captionsVisible is shared by every page: it is
 * pushed to live fragments through the adapter's weak-reference map and kept across recreation in
 * the instance state. wallpaperPending links a direct wallpaper set to the receiver, registered in
 * onCreate and unregistered in onDestroy, which shows the success toast.
 */
package com.velterix.go.green.wallpaper;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery215835_Content
    extends AndromoActivity
    implements ViewPager.OnPageChangeListener
{

    /**
     * Built in onCreate; besides feeding the pager, its fragmentRefs map is how the activity
     * reaches fragments that are currently alive.
     */
    PhotoPagerAdapter pagerAdapter;

    PhotoViewPager viewPager;

    /**
     * Feature flags are fixed per instance here. wallpaperEnabled is decided once from
     * DeviceUtils.isWallpaperRestricted(), and captionsVisible is only a default that onCreate
     * replaces.
     */
    public Gallery215835_Content()
    {
        pendingIndex = -1;
        useIntentIndex = true;
        wallpaperEnabled = !DeviceUtils.isWallpaperRestricted();
        shareEnabled = true;
        captionsEnabled = true;
        wallpaperChangedReceiver = new WallpaperSetReceiver();
        wallpaperPending = false;
        captionsVisible = captionsEnabled;
        imageCache = null;
    }

    // Copies the asset at the given index into the public Pictures folder and returns its file:// uri.
    private Uri copyAssetToPictures(int i, boolean forWallpaper)
    {
        String assetPath = getAssetPath(i);
        File target = null;
        if (assetPath != "")
        {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null)
            {
                String name = assetUri.getLastPathSegment();
                // The extension keeps its dot, so "sky.png" gives ".png".
                String extension = name.substring(name.lastIndexOf("."));
                // For a wallpaper copy the base name becomes "wallpaper" and the asset's extension
                // is kept. Repeated saves therefore become wallpaper.png, wallpaper1.png and so on
                // through uniqueFileUri.
                if (forWallpaper)
                {
                    if (name != null && !"".equals(name))
                    {
                        extension = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    } else
                    {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                } else
                if (name == null || "".equals(name))
                {
                    name = "image";
                    extension = ".jpg";
                }
                File directory;
                // From API 8 the public Pictures directory is asked for directly. Before that the
                // same folder is built by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "go green wallpaper");
                } else
                {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "go green wallpaper");
                }
                if (!directory.exists())
                {
                    directory.mkdirs();
                }
                String absolutePath = directory.getAbsolutePath();
                if (absolutePath != null)
                {
                    absolutePath = uniqueFileUri(absolutePath, name, extension);
                }
                Uri fileUri;
                if (absolutePath != null)
                {
                    fileUri = Uri.parse(absolutePath);
                    if (fileUri != null)
                    {
                        target = new File(fileUri.getPath());
                    }
                } else
                {
                    fileUri = null;
                }
                if (target != null)
                {
                    try
                    {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package. Otherwise it throws an IOException, and the catch below deletes
                        // the target.
                        copyStream(getResources().getAssets().openFd(assetPath), target);
                        // Asks the media scanner to index the new file. setAsWallpaper later looks
                        // the same path up in MediaStore.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri));
                    }
                    catch (IOException exception)
                    {
                        exception.printStackTrace();
                        // The partly written file is removed, but fileUri is still returned below.
                        // A caller therefore has to check that the file exists, as setAsWallpaper
                        // does.
                        target.delete();
                    }
                }
                return fileUri;
            }
        }
        return null;
    }

    /**
     * Copies every byte of the asset descriptor's stream into the file in 8 KB chunks. An
     * IOException is logged and rethrown, so copyAssetToPictures can delete the target.
     */
    private static void copyStream(AssetFileDescriptor descriptor, File file)
        throws IOException
    {
        InputStream input = null;
        OutputStream output = null;
        try
        {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));
            while (true)
            {
                int read = input.read(buffer);
                if (read == -1)
                {
                    break;
                }
                output.write(buffer, 0, read);
            }
        }
        catch (IOException exception)
        {
            exception.printStackTrace();
            throw exception;
        }
        finally
        {
            try
            {
                // Either stream can still be null here if opening it threw above.
                if (input != null)
                {
                    input.close();
                }
                if (output != null)
                {
                    output.close();
                }
            }
            catch (IOException exception)
            {
                exception.printStackTrace();
                throw exception;
            }
        }
    }

    // Returns a file:// uri in the directory whose file name is not taken yet.
    private static String uniqueFileUri(String directory, String name, String extension)
    {
        int i = 0;
        String fileName = name + extension;
        // Counts up from 1 until a name is free. If "wallpaper.jpg" and "wallpaper1.jpg" exist, it
        // tries wallpaper1.jpg, then wallpaper2.jpg, and returns ".../wallpaper2.jpg".
        for (File file = new File(directory, fileName); file.exists(); file = new File(directory, fileName))
        {
            i++;
            fileName = name + i + extension;
        }

        return "file://" + directory + File.separator + fileName;
    }

    @Override
    public final void onPageScrollStateChanged(int i)
    {
    }

    @Override
    public final void onPageScrolled(int i, float positionOffset, int pixels)
    {
        // While dragging, the page at position i and the one to its right can both be on screen,
        // so both get the current caption state without animation. Position i + 1 past the last
        // page is ignored by setFragmentCaptionState.
        setFragmentCaptionState(i, captionsVisible, false);
        setFragmentCaptionState(i + 1, captionsVisible, false);
    }

    @Override
    protected final boolean shouldShowAds()
    {
        return true;
    }

    @Override
    public final void onPageSelected(int i)
    {
        viewPager.pageChangeListener = null;
        setFragmentCaptionState(i, captionsVisible, false);
    }

    /**
     * Wraps the share intent in a system chooser titled with share_using. Returns null when
     * sharing is off or createShareIntent could not build an intent.
     */
    private Intent createShareChooser(int i)
    {
        if (shareEnabled)
        {
            Intent intent = createShareIntent(i);
            if (intent != null)
            {
                return Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return null;
    }

    // Copies the asset into the app's files dir and shares it through the file provider.
    private Intent createShareIntent(int i)
    {
        if (shareEnabled)
        {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("image/*");
            String assetPath = getAssetPath(i);
            if (assetPath != "")
            {
                // The copy is named after the current time in milliseconds plus the asset's
                // extension; a time of 1234567 ms gives "1234567.jpg". Each share therefore writes
                // a new file.
                String extension = assetPath.substring(assetPath.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + extension;
                // getFilesDir() is private app storage, so no storage permission is needed. The
                // file provider below exposes the file to the receiving app.
                File file = new File(getFilesDir(), fileName);
                try
                {
                    InputStream input = getAssets().open(assetPath);
                    byte[] buffer = new byte[1024];
                    FileOutputStream output = new FileOutputStream(file);
                    while (true)
                    {
                        // Copies in 1 KB chunks until read returns 0 or -1.
                        int read = input.read(buffer, 0, 1024);
                        if (read <= 0)
                        {
                            break;
                        }
                        output.write(buffer, 0, read);
                    }
                    output.close();
                    input.close();
                    // The authority must match the provider declared as package name plus
                    // ".provider". The receiving app is granted read access to the uri.
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    return intent;
                }
                catch (Exception exception)
                {
                    // Any failure, including one from the file provider, yields null. The callers
                    // then simply start nothing.
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Positions outside 0 to getCount() - 1 are ignored. instantiateItem returns the existing
     * fragment for the position or makes one through getItem, and records it in fragmentRefs
     * either way.
     */
    private void setFragmentCaptionState(int i, boolean visible, boolean animate)
    {
        if (i >= 0 && i < pagerAdapter.getCount())
        {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, i);
            if (fragment != null)
            {
                fragment.setCaptionState(visible, animate);
            }
        }
    }

    /**
     * Maps a page index to its asset path under the gallery folder. An index out of range or a
     * blank array entry gives "", which every caller tests before opening an asset.
     */
    private String getAssetPath(int i)
    {
        String[] files = getResources().getStringArray(R.array.Gallery215835_photo_files);
        if (i >= 0 && i < files.length && !"".equals(files[i]))
        {
            return "Gallery215835/gallery_1026389_880500_215835/" + files[i];
        } else
        {
            return "";
        }
    }

    /**
     * Does nothing when wallpaper is disabled. Before Gingerbread, unless WallpaperFallback forces
     * the "set as" route, it streams the asset straight into WallpaperManager. Otherwise it goes
     * through a Pictures copy and an ATTACH_DATA chooser.
     */
    private void setAsWallpaper(int i)
    {
        if (wallpaperEnabled)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isSetAsForced())
            {
                String assetPath = getAssetPath(i);
                if (assetPath != "")
                {
                    try
                    {
                        // Set before setStream so that the flag is already true when the
                        // WALLPAPER_CHANGED broadcast reaches WallpaperSetReceiver.
                        wallpaperPending = true;
                        InputStream input = getResources().getAssets().open(assetPath);
                        WallpaperManager.getInstance(this).setStream(input);
                        input.close();
                        return;
                    }
                    catch (IOException exception)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
            if (wallpaperEnabled)
            {
                String assetPath = getAssetPath(i);
                if (assetPath != "")
                {
                    // wallpaperEnabled is true on this path, so the copy is named "wallpaper" plus
                    // the asset's extension.
                    Uri fileUri = copyAssetToPictures(i, wallpaperEnabled);
                    File file = new File(fileUri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // Looks for an existing MediaStore row whose _data column equals the copied
                    // file's path. The scanner broadcast may already have added one.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                        "_id"
                    }, "_data=? ", new String[] {
                        absolutePath
                    }, null);
                    Uri contentUri;
                    if (cursor != null && cursor.moveToFirst())
                    {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        // The row id is appended to the images table uri; id 42 gives
                        // EXTERNAL_CONTENT_URI + "/42".
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else
                    if (file.exists())
                    {
                        ContentValues values = new ContentValues();
                        values.put("_data", absolutePath);
                        // No row was found yet, so one is inserted for the existing file. insert
                        // returns the new row's content uri, or null on failure.
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else
                    {
                        contentUri = null;
                    }
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                    if (contentUri != null)
                    {
                        // ATTACH_DATA lets the user pick an app to apply the image with, such as a
                        // wallpaper or contact-photo picker.
                        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Grants read and write uri access, and starts the chooser as a new task.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try
                        {
                            startActivity(chooser);
                            return;
                        }
                        catch (ActivityNotFoundException activityNotFound)
                        {
                            // With no app for the chooser, WallpaperFallback decides first whether
                            // to take over. Only without a fallback is the asset set directly, as
                            // on old versions.
                            if (WallpaperFallback.hasFallback())
                            {
                                WallpaperFallback.runFallback(this);
                                return;
                            }
                            // No app handles "set as": set the wallpaper directly
                            try
                            {
                                if (assetPath != "")
                                {
                                    try
                                    {
                                        wallpaperPending = true;
                                        InputStream input = getResources().getAssets().open(assetPath);
                                        WallpaperManager.getInstance(this).setStream(input);
                                        input.close();
                                        return;
                                    }
                                    catch (IOException exception)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                return;
                            }
                            catch (NullPointerException nullPointer)
                            {
                                return;
                            }
                        }
                    } else
                    {
                        // No content uri could be found or created for the copy, so only the
                        // failure toast is shown.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Request code 2 is stored so the rationale dialog's listener asks with the same code that
     * onRequestPermissionsResult handles.
     */
    private void checkPermissionThenSetWallpaper()
    {
        permissionRequestCode = 2;
        // When the permission is already held, the wallpaper is set at once for the page shown
        // now.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
        {
            // True after the user has denied once. The dialog's buttons go to
            // PermissionRationaleListener, which requests again only on OK.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
            {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new PermissionRationaleListener();
                (new android.support.v7.app.AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                return;
            } else
            {
                // The answer arrives in onRequestPermissionsResult under request code 2.
                ActivityCompat.requestPermissions(this, new String[] {
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                }, 2);
                return;
            }
        } else
        {
            setAsWallpaper(viewPager.getCurrentItem());
            return;
        }
    }

    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName()
    {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery215835_activity_title);
    }

    @Override
    protected final boolean isBannerShown()
    {
        return adHelper.isEnabled(this, "none");
    }

    @Override
    protected final void initContentView()
    {
        setContentView(R.layout.photo_main);
    }

    @Override
    public final int getThemeResId()
    {
        // Swaps each unpinned detail theme for its pinned counterpart, so UnpinnedNoImage becomes
        // PinnedNoImage. Any other theme is returned unchanged.
        int themeResId = super.getThemeResId();
        if (themeResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            themeResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else
        {
            if (themeResId == R.style.DetailOverrides_UnpinnedNoImage)
            {
                return R.style.DetailOverrides_PinnedNoImage;
            }
        }
        return themeResId;
    }

    @Override
    public final void loadAds()
    {
        super.loadAds();
        // Places the content banner in contentAdLayout, the same call onCreate makes.
        AdBannerHelper.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuitem)
    {
        int i = viewPager.getCurrentItem();
        if (i != -1)
        {
            // The group ids match onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is
            // consumed without action.
            switch (menuitem.getGroupId())
            {
            default:
                return super.onContextItemSelected(menuitem);

            case 1:
                if (wallpaperEnabled)
                {
                    checkPermissionThenSetWallpaper();
                }
                break;

            case 2:
                break;

            case 3:
                if (shareEnabled)
                {
                    Intent intent = createShareChooser(i);
                    if (intent != null)
                    {
                        startActivity(intent);
                        return true;
                    }
                }
                break;
            }
            // A handled group reports true even when nothing was started, for example when share
            // returned no chooser.
            return true;
        } else
        {
            return super.onContextItemSelected(menuitem);
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        initContentView();
        // After recreation the saved caption state wins, defaulting to visible. On a fresh start
        // captionsEnabled decides.
        if (bundle != null)
        {
            captionsVisible = bundle.getBoolean("CaptionState", true);
        } else
        {
            captionsVisible = captionsEnabled;
        }
        // Must be set before the adapter exists, because getItem passes imageCache to every
        // fragment it creates.
        imageCache = ImageCache.getInstance(this);
        IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Paired with unregisterReceiver in onDestroy. The receiver only shows a toast when
        // wallpaperPending is set.
        registerReceiver(wallpaperChangedReceiver, filter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // The margin is 16 dp, for example 48 px at density 3.
        int i = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, getResources().getDisplayMetrics());
        viewPager.setPageMargin(i);
        viewPager.setAdapter(pagerAdapter);
        // The activity is the pager's listener, which drives the caption sync in onPageScrolled and
        // onPageSelected.
        viewPager.setOnPageChangeListener(this);
        // The start page comes from the "index_position" extra. A missing extra or -1 leaves the
        // pager on page 0, and false jumps there without a smooth scroll.
        if (useIntentIndex)
        {
            bundle = getIntent().getExtras();
            if (bundle != null)
            {
                i = bundle.getInt("index_position", -1);
            } else
            {
                i = -1;
            }
            if (i != -1)
            {
                viewPager.setCurrentItem(i, false);
            }
        }
        AdBannerHelper.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo)
    {
        super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
        contextmenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled)
        {
            // Group 1 and group 3 are the ids onContextItemSelected switches on.
            contextmenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled)
        {
            contextmenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Items for disabled features are removed from the inflated menu.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null)
        {
            if (!captionsEnabled)
            {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled)
        {
            // The share item is added in code rather than in the menu resource, always visible in
            // the bar.
            MenuItem menuitem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (menuitem != null)
            {
                menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuitem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        int itemId = menuitem.getItemId();
        if (itemId == R.id.captions)
        {
            // Flips the shared state. The current page animates, and every other live fragment
            // switches without animation. Pages not alive now pick up captionsVisible when getItem
            // creates them.
            captionsVisible ^= true;
            int currentPage = viewPager.getCurrentItem();
            setFragmentCaptionState(currentPage, captionsVisible, true);
            int page = 0;
            for (int pageCount = pagerAdapter.getCount(); page < pageCount; page++)
            {
                Fragment fragment = null;
                // A reference may be missing or cleared by destroyItem or garbage collection.
                // Those pages are skipped.
                WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(page);
                if (reference != null)
                {
                    fragment = reference.get();
                }
                PhotoViewerFragment photoviewerfragment = (PhotoViewerFragment) fragment;
                if (page != currentPage && photoviewerfragment != null)
                {
                    photoviewerfragment.setCaptionState(captionsVisible, false);
                }
            }

            return true;
        }
        if (itemId == R.id.set_as_wallpaper)
        {
            checkPermissionThenSetWallpaper();
            return true;
        }
        if (itemId == R.id.share)
        {
            Intent chooser = createShareChooser(viewPager.getCurrentItem());
            if (chooser != null)
            {
                startActivity(chooser);
            }
            return true;
        } else
        {
            return super.onOptionsItemSelected(menuitem);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] permissions, int[] grantResults)
    {
        switch (i)
        {
        default:
            super.onRequestPermissionsResult(i, permissions, grantResults);
            break;

        case 2:
            // Goes on only when the write permission was granted. A denial does nothing further.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                setAsWallpaper(viewPager.getCurrentItem());
                return;
            }
            break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle)
    {
        // Read again before super restores the rest of the state, so captionsVisible is current
        // when restored fragments are reached.
        if (bundle != null)
        {
            captionsVisible = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        if (bundle != null)
        {
            // Read back under the same "CaptionState" key in onCreate and onRestoreInstanceState.
            bundle.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Decides whether the captions menu item exists. captionsVisible below is the state currently
     * applied to the pages.
     */
    private boolean captionsEnabled;
    private boolean captionsVisible;
    private ImageCache imageCache;
    int pendingIndex;
    /**
     * Set to 2 by checkPermissionThenSetWallpaper and reused by the rationale dialog's request.
     */
    private int permissionRequestCode;
    private boolean shareEnabled;
    private boolean useIntentIndex;
    private final BroadcastReceiver wallpaperChangedReceiver;
    private boolean wallpaperEnabled;
    /**
     * True only between a direct WallpaperManager.setStream call and the next WALLPAPER_CHANGED
     * broadcast, or until that call fails.
     */
    private boolean wallpaperPending;
    /**
     * Static, so one helper is shared by all instances of this activity.
     */
    private static AndromoActivity.AdHelper adHelper = new AndromoActivity.AdHelper();


    /**
     * Only the positive button requests the permission. Any other button dismisses without requesting.
     */
    private final class PermissionRationaleListener implements DialogInterface.OnClickListener
    {
        @Override
        public final void onClick(DialogInterface dialoginterface, int i)
        {
            switch (i)
            {
            case DialogInterface.BUTTON_POSITIVE:
                // Uses the stored request code, so the result reaches case 2 of
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(Gallery215835_Content.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, permissionRequestCode);
                break;
            }
        }
    }


    /**
     * One page per entry of photo_files. FragmentStatePagerAdapter drops off-screen fragments, so
     * fragmentRefs keeps weak references by position to those still alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {

        @Override
        public final void destroyItem(ViewGroup viewgroup, int i, Object obj)
        {
            super.destroyItem(viewgroup, i, obj);
            // Only the reference is cleared; the map entry stays, so a later lookup finds a
            // reference whose get() returns null.
            WeakReference<Fragment> reference = fragmentRefs.get(i);
            if (reference != null)
            {
                reference.clear();
            }
        }

        @Override
        public final int getCount()
        {
            // Read from resources on every call instead of being cached.
            return getResources().getStringArray(R.array.Gallery215835_photo_files).length;
        }

        @Override
        public final Fragment getItem(int i)
        {
            Resources resources = getResources();
            if (resources != null)
            {
                String[] files = resources.getStringArray(R.array.Gallery215835_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery215835_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery215835_photo_captions);
                if (files != null && titles != null && captions != null)
                {
                    // titles and captions are indexed at the same position as files, so both
                    // arrays must be at least as long as photo_files. The fragment starts with the
                    // activity's current caption state.
                    return PhotoViewerFragment.newInstance("Gallery215835/gallery_1026389_880500_215835/" + files[i], titles[i], captions[i], captionsVisible, imageCache);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewgroup, int i)
        {
            // super returns the fragment already kept for this position, or one from getItem. In
            // both cases the old reference is cleared and replaced.
            Object item = super.instantiateItem(viewgroup, i);
            if (item != null)
            {
                PhotoViewerFragment photoviewerfragment = (PhotoViewerFragment)item;
                WeakReference<Fragment> reference = fragmentRefs.get(i);
                if (reference != null)
                {
                    reference.clear();
                }
                fragmentRefs.put(i, new WeakReference<Fragment>(photoviewerfragment));
            }
            return item;
        }

        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fragmentmanager)
        {
            super(fragmentmanager);
            fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }
    }


    /**
     * Reacts to WALLPAPER_CHANGED only when this activity set the wallpaper directly. It then
     * clears wallpaperPending, so a change made through the chooser or by another app shows no
     * toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver
    {

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

        private WallpaperSetReceiver()
        {
        }
    }

}
