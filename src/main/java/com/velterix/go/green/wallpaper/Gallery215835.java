/*
 * Shows a grid of bundled photo thumbnails and lets the user open one, set it as wallpaper, or
 * share it from a long-press menu. Thumbnails and full-size photos come from one asset folder,
 * listed by two string arrays that are matched by position. onCreate sizes square cells from the
 * screen. For wallpaper, onContextItemSelected stores the chosen position and either calls
 * setWallpaper at once or requests storage permission with code 2, after which
 * onRequestPermissionsResult resumes. The wallpaperPending flag, set before a direct
 * WallpaperManager write, lets the WALLPAPER_CHANGED receiver registered in onCreate show one
 * success toast.
 */
package com.velterix.go.green.wallpaper;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery215835 extends AndromoActivity implements OnPhotoClickListener {

  /**
   * Folder that getAssetPath and the adapter both resolve file names against; sharing also places
   * the resulting path after the provider authority.
   */
  private static final String ASSET_DIR = "Gallery215835/gallery_1026389_880500_215835";
  /**
   * Evaluated once when the class loads; it decides whether the wallpaper menu entry is added and
   * whether setWallpaper does anything.
   */
  private static boolean canSetWallpaper = !DeviceUtils.isWallpaperRestricted();
  private static boolean canShare = true;
  private static AndromoActivity.AdHelper adManager = new AndromoActivity.AdHelper();

  protected RecyclerView.LayoutManager layoutManager;
  protected RecyclerView recyclerView;
  PhotoAdapter adapter;
  /**
   * Holds request code 2, which the rationale dialog passes to requestPermissions so the result
   * reaches the wallpaper branch of onRequestPermissionsResult.
   */
  int pendingAction;
  /**
   * Position of the long-pressed photo, kept across the permission round trip so setWallpaper can
   * run once access is granted.
   */
  private int pendingItemPosition;
  /**
   * -1 means not looked up yet; onCreate fills it from MenuActionHandler.
   */
  int photoSetId = -1;
  private int pendingIndex = -1;
  /**
   * True between a direct WallpaperManager write and the next WALLPAPER_CHANGED broadcast; the
   * receiver clears it, so one write yields one toast.
   */
  private boolean wallpaperPending = false;

  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

  private int columnWidth = 0;
  private int columnCount = 0;
  /**
   * 1 selects the grid; any other value gives a vertical list (see the switch in onCreate).
   */
  private int layoutType = 1;

  private Uri copyAssetToGallery(int photoIndex, boolean canSetWallpaper) {
    String assetPath = getAssetPath(photoIndex);

    if (assetPath == "") {
      return null;
    }

    Uri srcUri = Uri.parse(assetPath);
    if (srcUri == null) {
      return null;
    }

    String fileName = srcUri.getLastPathSegment();
    // The extension keeps its dot: "leaf.jpg" gives ".jpg".
    String ext = fileName.substring(fileName.lastIndexOf("."));
    if (canSetWallpaper) {
      if ((fileName == null) || ("".equals(fileName))) {
        fileName = "wallpaper";
        ext = ".jpg";
      } else {
        ext = fileName.substring(fileName.lastIndexOf("."));
        fileName = "wallpaper";
      }
    } else {
      if ((fileName == null) || ("".equals(fileName))) {
        fileName = "image";
        ext = ".jpg";
      }
    }

    File dir = null;
    // Before API 8 there is no getExternalStoragePublicDirectory(DIRECTORY_PICTURES).
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
    {
      dir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES),
              File.separator + "go green wallpaper");
    }
    else
    {
	  dir = new File(android.os.Environment.getExternalStorageDirectory()
          + File.separator + "Pictures" + File.separator
		  + "go green wallpaper");
    }
    // Creates the folder and any missing parents on first use.
    if (!(dir.exists())) {
      dir.mkdirs();
    }
    String dirPath = dir.getAbsolutePath();
    String dstUriStr = null;
    if (dirPath != null) {
      // Picks a free name so earlier copies are not overwritten.
      dstUriStr = uniqueFileUri(dirPath, fileName, ext);
    }

    Uri dstUri = null;
    File dstFile = null;
    if (dstUriStr != null) {
      dstUri = Uri.parse(dstUriStr);
      if (dstUri != null) {
        dstFile = new File(dstUri.getPath());
      }
    }

    if (dstFile != null) {
      try {
        // openFd throws for assets stored compressed in the package; that IOException reaches the
        // catch below, which removes the partly written file.
        AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
        copyStream(afd, dstFile);
        // Asks the media scanner to index the new file, so it shows in galleries and the
        // media-store lookup in setWallpaper can find its row.
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", dstUri));
      } catch (IOException e) {
        e.printStackTrace();
        dstFile.delete();
      }
    }

    return dstUri;
  }

  private static String uniqueFileUri(String galleryDir, String fileNameOnly, String ext) {
    String fileName = fileNameOnly + ext;
    File file = new File(galleryDir, fileName);
    int count = 0;
    while (file.exists()) {
      count++;
      fileName = fileNameOnly + count + ext;
      file = new File(galleryDir, fileName);
    }
    return "file://" + galleryDir + File.separator + fileName;
  }

  /**
   * Copies the asset in 8 KB chunks. A read or write failure is printed and rethrown, so
   * copyAssetToGallery can delete the file. The finally block closes the input before the output.
   */
  private static void copyStream(AssetFileDescriptor srcAfd, File dstFile)
      throws IOException {
    InputStream in = null;
    OutputStream out = null;
    try {
      byte[] buffer = new byte[8192];
      in = new BufferedInputStream(srcAfd.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(dstFile));
      int n;
      // read returns -1 at the end of the asset; a short read of n bytes writes only those n
      // bytes.
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (in != null) {
          in.close();
        }

        if (out != null) {
          out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Maps a position to ASSET_DIR + "/" + the entry in Gallery215835_photo_files; an empty entry
   * returns "", which callers treat as no photo. Positions come from the adapter, which lists
   * Gallery215835_photo_index_files, so the two arrays must stay in the same order. A position
   * outside the array throws ArrayIndexOutOfBoundsException.
   */
  private String getAssetPath(int photoIndex) {

    Resources res = getResources();
    String[] assetPaths = res
        .getStringArray(R.array.Gallery215835_photo_files);
    if (!"".equals(assetPaths[photoIndex])) {
      return ASSET_DIR + "/" + assetPaths[photoIndex];
    } else {
      return "";
    }
  }

  /**
   * Has two paths. Below Gingerbread, unless WallpaperFallback forces "Set As", the asset is
   * streamed straight into WallpaperManager. Otherwise the asset is copied to public storage,
   * turned into a media-store content URI, and offered through a "Set As" chooser, with a direct
   * write as the last resort.
   */
  private void setWallpaper(int photoIndex) {
    if (canSetWallpaper) {
		if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperFallback.isSetAsForced())) {
			String assetPath = getAssetPath(photoIndex);
			if (assetPath != "") {
				try {
				// Set before setStream so that the WALLPAPER_CHANGED broadcast this write causes
				// is recognised; it is reset on failure so a later change from elsewhere shows no
				// toast.
				wallpaperPending = true;
				InputStream in = getResources().getAssets().open(assetPath);
				WallpaperManager.getInstance(this).setStream(in);
				in.close();
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
			return;
		} else {
			Uri uri = null;
			if (canSetWallpaper) {
				String assetPath = getAssetPath(photoIndex);
				if (assetPath != "") {
					// The copy is named "wallpaper" plus the asset's extension, because
					// canSetWallpaper is true here.
					uri = copyAssetToGallery(photoIndex, canSetWallpaper);
					File imageFile = new File(uri.getPath());
					
					String imageFileAbsPath = imageFile.getAbsolutePath();
					ContentResolver imageFileResolver = getContentResolver();
					Cursor cursor = imageFileResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
					new String[] { "_id" }, "_data=? ", 
					new String[] { imageFileAbsPath }, 
					null);
					
					if ((cursor != null) && (cursor.moveToFirst())) {
						int imageId = cursor.getInt(cursor.getColumnIndex("_id"));
						uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
					} else {
						// No row yet (scanner still pending), so one is inserted with only the
						// path. A missing file leaves uri null, and the failure toast shows.
						if (imageFile.exists()) {
							ContentValues values = new ContentValues();
							values.put("_data", imageFileAbsPath);
							uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						} else {
							uri = null;
						}
					}
					// The cursor is closed whether or not a row was found.
					if (cursor != null) {
						cursor.close();
					}
				
				
					if (uri != null) {
						Intent intent = new Intent("android.intent.action.ATTACH_DATA");
						intent.setDataAndType(uri, "image/*");
						intent.putExtra("mimeType", "image/*");
						// Lets the app chosen in the chooser read the media-store entry through
						// the URI.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						String title = getString(R.string.set_as_chooser_title);
						Intent chooser = Intent.createChooser(intent, title);
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
						try {
							startActivity(chooser);
						} catch (ActivityNotFoundException e) {
							// No activity handles "Set As"; fall back to WallpaperManager.
							if (WallpaperFallback.hasFallback()) {
								WallpaperFallback.runFallback(this);
							} else {
								// Without a registered fallback, this runs the same direct
								// WallpaperManager write as the pre-Gingerbread branch, setting
								// wallpaperPending in the same way.
								try {
									if (assetPath != "") {
										try {
											wallpaperPending = true;
											InputStream in = getResources().getAssets().open(assetPath);
											WallpaperManager.getInstance(this).setStream(in);
											in.close();
											} catch (IOException ex) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
									}
								} catch (NullPointerException ex) {
								}
							}
						}
					} else {
						// Reached when the copy could be neither found in nor added to the media
						// store.
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
  }

  /**
   * Opens the detail activity by class name and passes the tapped position as index_position;
   * CLEAR_TOP clears any activities above an existing instance in the task.
   */
  @Override
  public final void onPhotoClick(int position) {
    Intent intent = null;
    try {
      Class<?> activityClass = Class
          .forName("com.velterix.go.green.wallpaper.Gallery215835_Content");
      intent = new Intent(this, activityClass);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", position);
      ActivityLauncher.launch(this, intent);
    } catch (ClassNotFoundException e) {
      // Content activity not present; ignore the click.
    }
  }

  @Override
  protected final boolean shouldShowAds() {
    return false;
  }

  @Override
  public final String[] getActivityClasses() {
    Resources res = getResources();
    return res
        .getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected final String getScreenName() {
    return "Photo Index";
  }

  @Override
  protected final String getActivityTitle() {
    return getString(R.string.Gallery215835_activity_title);
  }

  /**
   * The helper is asked with the key "none"; the answer decides whether the base class shows a
   * banner.
   */
  @Override
  protected final boolean isBannerShown() {
    return adManager.isEnabled(this, "none");
  }

  @Override
  protected final void initContentView() {
    setContentView(R.layout.photo_index_main);
  }

  @Override
  public final void loadAds() {
    super.loadAds();

    // Fills contentAdLayout after the base class has loaded its ads; onCreate makes the same call.
    AdBannerHelper.loadBanner(this,
            findViewById(R.id.contentAdLayout));
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * Each menu item's id carries the photo position, set in onCreateContextMenu. Group 1 is
   * wallpaper and group 3 is share; group 2 is accepted but does nothing. Handled groups return
   * true, while id -1 and unknown groups go to the base class.
   */
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    int id;
    if ((id = item.getItemId()) != -1) {
      Intent intent;
      switch (item.getGroupId()) {
      case 1:
        if (canSetWallpaper) {
          this.pendingAction = 2;
          this.pendingItemPosition = id;
          // Storage write access is needed because copyAssetToGallery writes into public storage.
          if (ContextCompat.checkSelfPermission(this, 
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
              != PackageManager.PERMISSION_GRANTED) {
            // The rationale dialog appears after an earlier denial. OK requests again with
            // pendingAction (2); Cancel closes it and does nothing.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, 
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
              String msg = 
                  getString(R.string.file_save_permission_request);
              DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
              {
                @Override
                public final void onClick(DialogInterface dialog, int which)
                {
                  switch (which) {
                  case DialogInterface.BUTTON_POSITIVE: 
                    ActivityCompat.requestPermissions(Gallery215835.this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        Gallery215835.this.pendingAction);
                  }
                  return;
                }
              };
              new android.support.v7.app.AlertDialog.Builder(this)
                  .setMessage(msg)
                  .setPositiveButton(android.R.string.ok, clickListener)
                  .setNegativeButton(android.R.string.cancel, clickListener).create()
                  .show();
            } else {
              // Uses the same request code 2 that onRequestPermissionsResult checks for.
              ActivityCompat.requestPermissions(this,
                  new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                  2);
            }
            // Returns without setting the wallpaper; onRequestPermissionsResult calls setWallpaper
            // with the stored position once access is granted.
            return true;
          }
          setWallpaper(this.pendingItemPosition);
        }
        break;
      case 2:
        break;
      case 3:
        if (canShare) {
            intent = new Intent("android.intent.action.SEND");
            intent.setType("image/jpeg");
            String assetPath = getAssetPath(id);
            if (assetPath != "") {
              String authority = "content://com.velterix.go.green.wallpaper.provider.FileAssetProvider/";
              String uriStr = authority + assetPath;
              Uri uri = Uri.parse(uriStr);
              intent.putExtra("android.intent.extra.STREAM", uri);
              intent = Intent.createChooser(intent,
                  getString(R.string.share_using));
            } else {
              // A position with no asset starts nothing.
              intent = null;
            }
          if (intent != null) {
            startActivity(intent);
          }
        }
        break;
      default:
        return super.onContextItemSelected(item);
      }
      return true;
    }
    return super.onContextItemSelected(item);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
	
    IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
    // Registered here and unregistered in onDestroy, so the receiver listens for the whole life of
    // the activity.
    registerReceiver(wallpaperReceiver, filter);

    if (photoSetId == -1) {
      photoSetId = MenuActionHandler.getPhotoSetId(this);
    }
    this.initViews();

    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null) {
      Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
          .getDefaultDisplay();
      // Cells are at most a third of the shorter screen side, and the count is rounded up so the
      // cells span the width. For a 1000x700 display: min(333, 233) = 233; 1000/233 = 4, and 4 <
      // 4.29 raises it to 5; the width becomes 1000/5 = 200. For a 1080x1920 display: min(360,
      // 640) = 360, giving 3 columns of 360.
      columnWidth = Math.min(
          display.getWidth() / 3,
          display.getHeight() / 3);
      columnCount = display.getWidth()
          / columnWidth;
      if (columnCount < (double) display.getWidth()
          / columnWidth) {
        columnCount++;
      }
      columnWidth = display.getWidth()
          / columnCount;

      recyclerView.setHasFixedSize(true);

      // default is placed before case 0 and falls into it, so only layoutType 1 produces the grid.
      switch (layoutType) {
          default:
          case 0:
            layoutManager = new LinearLayoutManager(this);
            break;
          case 1:
            layoutManager = new GridLayoutManager(this, columnCount);
            break;
      }
      recyclerView.setLayoutManager(layoutManager);
      // The adapter gets columnWidth as the side of each square cell and this activity as its
      // click listener.
      adapter = new PhotoAdapter(this, columnWidth, this);

        if (layoutType == 1) {
          // Spacing is added only in grid mode.
          recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
        }
      recyclerView.setAdapter(adapter);
    }
    AdBannerHelper.loadBanner(this,
            findViewById(R.id.contentAdLayout));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Matches the registration in onCreate.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Code 2 is the wallpaper request; every other code goes to the base class.
    if (requestCode != 2) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    } else {
      // A denied or cancelled request does nothing.
      if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
        setWallpaper(this.pendingItemPosition);
      }
    }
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

  /**
   * Shows one square thumbnail per entry of Gallery215835_photo_index_files. Each is loaded from
   * the same asset folder and cached through ImageCache.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter {

    int fileArrayResId = R.array.Gallery215835_photo_index_files;
    private final LayoutInflater inflater;
    private ImageCache thumbnailCache = null;
    Resources resources;
    String[] photoFiles;
    private int columnSize;
    private OnPhotoClickListener clickListener;

    public PhotoAdapter(Context context, int colSize, OnPhotoClickListener clickListener) {
      this.inflater = LayoutInflater.from(context);
      this.thumbnailCache = ImageCache.getInstance(context);
      this.resources = context.getResources();
      // The array is read once here; its length is the item count and its order sets the positions
      // used throughout the activity.
      this.photoFiles = this.resources.getStringArray(this.fileArrayResId);
      this.columnSize = colSize;
      this.clickListener = clickListener;
      
    }

    @Override
    public final int getItemCount() {
      return this.photoFiles.length;
    }

    /**
     * Tags the thumbnail with the path it is bound to and asks the cache for a drawable, passing
     * an ImageLoadTask for that path. A cached drawable is shown at once and the tag is cleared; a
     * null result leaves the tag set to the path.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
      if ((photoHolder != null) && (photoHolder.thumbnail != null)) {
        String photoFile = photoFiles[position];
        String photoFileUri = ASSET_DIR + "/" + photoFile;
          ImageLoadTask imageTask = new ImageLoadTask(photoHolder.thumbnail, photoFileUri);
          photoHolder.thumbnail.setTag(photoFileUri);
		  
          BitmapDrawable previouslyCachedImage = thumbnailCache.loadDrawable(photoFileUri, imageTask);
          if (previouslyCachedImage != null) {
              photoHolder.thumbnail.setImageDrawable(previouslyCachedImage);
              photoHolder.thumbnail.setTag(null);
          }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.index_grid_entry, parent, false);

      // Every holder gets the same square size and click listener.
      return new PhotoViewHolder(view, this.columnSize, this.clickListener);
    }

    public static final class PhotoViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnCreateContextMenuListener {

      ImageView thumbnail = null;
      private OnPhotoClickListener listener;

      /**
       * Taps are always handled; the long-press menu is attached only when wallpaper or sharing is
       * enabled. The thumbnail is forced to a size by size square.
       */
      public PhotoViewHolder(View itemView, int size, OnPhotoClickListener listener) {
          super(itemView);
          this.listener = listener;
          itemView.setOnClickListener(this);
		  if (canSetWallpaper || canShare) {
			  itemView.setOnCreateContextMenuListener(this);
		  }
          this.thumbnail = itemView.findViewById(R.id.thumbnail);

          if (this.thumbnail != null) {
              this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
          }
      }

      @Override
      public final void onClick(View view) {
          if (this.listener != null) {
              int position = getAdapterPosition();
              // Passes the holder's current adapter position on to onPhotoClick.
              this.listener.onPhotoClick(position);
            }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Each item's id is the adapter position, placed in group 1 (wallpaper) or 3 (share), to
        // match the switch in onContextItemSelected; a position of -1 reaches that method's -1
        // check.
        int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (canSetWallpaper) {
          menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        }
        if (canShare) {
          menu.add(3, position, 0, R.string.photo_context_menu_share);
        }
      }
    }
  }

  /**
   * Being an inner class, it reads and clears the activity's wallpaperPending flag. A wallpaper
   * change made elsewhere finds the flag false and shows nothing.
   */
  private final class WallpaperSetReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully,
            Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }
}
