/*
 * Shows a grid of photos bundled in the app's assets and lets the user open one, set it as
 * wallpaper, or share it. GalleryAdapter reads the photo names from a string array, asks an image
 * cache for each thumbnail, and opens a content screen with the tapped position. A long press
 * opens a context menu whose item id is the photo position and whose group id is the action;
 * onContextItemSelected decodes both. Setting a wallpaper first checks the storage write
 * permission, keeping the position in pendingItemId while the permission dialog is up, then copies
 * the asset into a public Pictures folder, looks it up in MediaStore and opens the system "set as"
 * chooser. The awaitingWallpaperResult flag links that launch to WallpaperChangeReceiver, which
 * shows the success toast when the system reports a new wallpaper.
 */
package com.sylator.wallpaper;

import android.Manifest;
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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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

/**
 * Overrides several AndromoActivity hooks with fixed answers, and adds the photo grid, the
 * context-menu actions and the wallpaper flow.
 */
public class Gallery127265 extends AndromoActivity {

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Request code for the storage permission; set to 2 just before any request, and matched by
     * case 2 in onRequestPermissionsResult.
     */
    int storagePermissionRequest;
    /**
     * Photo index kept while the asynchronous permission dialog is shown, so
     * onRequestPermissionsResult can finish the same wallpaper action.
     */
    private int pendingItemId;
    private int pendingIndex = -1;
    /**
     * True from the moment a wallpaper change is started until WallpaperChangeReceiver sees the
     * change or the attempt fails; it stops unrelated wallpaper changes from showing the success
     * toast.
     */
    private boolean awaitingWallpaperResult;
    /**
     * Final because it is created once per instance in the initializer block; the same object must
     * be passed to both registerReceiver and unregisterReceiver.
     */
    private final BroadcastReceiver wallpaperChangedReceiver;
    
    @SuppressWarnings({"OverlyCoupledMethod", "OverlyComplexMethod", "OverlyLongMethod"})
    private Uri saveImageToGallery(int imageIndex, boolean settingWallpaper) {
        final String assetPath = getPhotoAssetPath(imageIndex);
        // getPhotoAssetPath returns this same empty literal when the array entry is empty.
        if (assetPath == "") {
            return null;
        }

        final Uri uri = Uri.parse(assetPath);
        if (uri == null) {
            return null;
        }

        final String fileName = uri.getLastPathSegment();
        String baseName = fileName;
        // A name with no dot gets the same .jpg extension as a missing name below.
        final int dot = (fileName == null) ? -1 : fileName.lastIndexOf(".");
        String extension = (dot < 0) ? ".jpg" : fileName.substring(dot);
        // The only caller passes true, so the saved copy is named "wallpaper" plus the asset's
        // extension, e.g. wallpaper.png, and later saves become wallpaper1.png, wallpaper2.png and
        // so on.
        if (settingWallpaper) {
            if ((fileName == null) || ("".equals(fileName))) {
                baseName = "wallpaper";
                extension = ".jpg";
            } else {
                baseName = "wallpaper";
                extension = (dot < 0) ? ".jpg" : fileName.substring(dot);
            }
        } else {
            if ((fileName == null) || ("".equals(fileName))) {
                baseName = "image";
                extension = ".jpg";
            } else {
                baseName = fileName;
                extension = (dot < 0) ? ".jpg" : fileName.substring(dot);
            }
        }

        File picDirectory;
        // getExternalStoragePublicDirectory exists from API 8, FROYO, on; older builds put the
        // same Pictures path together by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            picDirectory = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), File.separator + "Mitsuki HD Wallpaper");
        } else {
            picDirectory = new File(Environment.getExternalStorageDirectory() + File.separator +
                    "Pictures" + File.separator + "Mitsuki HD Wallpaper");
        }

        // The result of mkdirs is ignored; if the folder cannot be made, opening the output file
        // throws an IOException, which the catch below prints.
        if (!picDirectory.exists()) {
            //noinspection ResultOfMethodCallIgnored
            picDirectory.mkdirs();
        }
        
        final String picDirectoryPath = picDirectory.getAbsolutePath();
        String filePath = null;
        if (picDirectoryPath != null) {
            filePath = uniqueFilePath(picDirectoryPath, baseName, extension);
        }

        Uri fileUri = null;
        File file = null;
        
        if (filePath != null) {
            fileUri = Uri.parse(filePath);
            if (fileUri != null) {
                file = new File(fileUri.getPath());
            }
        }

        if (file != null) {
            try {
                // AssetManager.openFd only works for assets stored uncompressed in the package;
                // any other asset throws here and goes to the catch.
                final AssetFileDescriptor assetFDescriptor = getResources().getAssets().openFd(assetPath);
                copyAssetToFile(assetFDescriptor, file);

                // The scan request is a broadcast and does its work later, so the MediaStore row
                // may not exist yet when this method returns.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                sendBroadcast(mediaScanIntent);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return(fileUri);
    }

    /**
     * Maps a photo index to its path under the assets folder, e.g. an entry "a.jpg" gives
     * "Gallery127265/gallery_741143_578290_127265/a.jpg". The index must be inside the bounds of
     * the photo_files array, and an empty entry gives "".
     */
    private String getPhotoAssetPath(int index) {
        final String[] photoFiles = getResources().getStringArray(R.array.Gallery127265_photo_files);
        final String assetPath = photoFiles[index];

        if (!"".equals(assetPath)) {
            return "Gallery127265/gallery_741143_578290_127265/" + assetPath;
        }

        return "";
    }

    private static String uniqueFilePath(String directory, String baseName, String extension) {
        int idx = 0;
        String path = baseName + extension;
        File file = new File(directory, path);
        while (file.exists()) {
            // The pre-increment makes the first numbered name use suffix 1, not 0.
            path = baseName + ++idx + extension;
            file = new File(directory, path);
        }

        return "file://" + directory + File.separator + path;
    }

    /**
     * Streams the asset's bytes into the file through buffered streams, replacing any content the
     * file already has. Any IOException is printed and then thrown again to the caller.
     */
    private static void copyAssetToFile(final AssetFileDescriptor assetFDescriptor, final File file) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        try {
            // allocate a 8k buffer to read data from input stream
            final byte[] buffer = new byte[8192];
            int len;

            input = new BufferedInputStream(assetFDescriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));

            // read returns -1 only at the end of the stream; each pass writes just the len bytes
            // that read filled.
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Runs on both success and failure, so the streams that were opened are closed either
            // way.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Read once for each instance when the activity is built; it decides whether the wallpaper
     * menu item appears and whether the wallpaper action runs.
     */
    private boolean wallpaperEnabled = !WallpaperFeature.isDisabled();

    /**
     * Sets the photo at imageIndex as wallpaper in one of two ways. When the SDK is below
     * GINGERBREAD and WallpaperHelper reports no wallpaper support, the asset is streamed straight
     * into WallpaperManager. Otherwise the asset is saved to Pictures, a MediaStore content Uri is
     * found or made for it, and the "set as" chooser is opened. If nothing can handle that
     * chooser, the code falls back to the wallpaper chooser or to setting the stream directly.
     */
    private void setPhotoAsWallpaper(int imageIndex) {
        final String assetPath;
        Uri fileUri = null;

        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isWallpaperSupported()) {
                assetPath = getPhotoAssetPath(imageIndex);

                if (assetPath != "") {
                    try {
                        // The flag is raised before setStream so the ACTION_WALLPAPER_CHANGED
                        // broadcast that follows is counted as this activity's result; it is
                        // lowered again on failure.
                        awaitingWallpaperResult = true;
                        final AssetManager assets = getResources().getAssets();
                        InputStream inputStream = assets.open(assetPath);
                        final WallpaperManager manager = WallpaperManager.getInstance(this);
                        manager.setStream(inputStream);
                        inputStream.close();

                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        awaitingWallpaperResult = false;
                        Toast.makeText(Gallery127265.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                assetPath = getPhotoAssetPath(imageIndex);

                if (assetPath != "") {
                    Uri fileUriToSet = null;

                    // First, save the image to 'Pictures' and get its Uri
                    fileUri = saveImageToGallery(imageIndex, wallpaperEnabled);
                    final File imageFile = new File(fileUri.getPath());
                    final String imagePath = imageFile.getAbsolutePath();

                    // Then check for a media store entry for that Uri
                    final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                            new String[]{imagePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // If there's a media store entry for the Uri, use its media store content Uri
                        final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // For example, an _ID of 57 gives the external images content Uri with
                        // "/57" appended.
                        fileUriToSet = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (imageFile.exists()) {
                        // When no row was found, for example because the scan broadcast has not
                        // been handled yet, a row is inserted with just the file path; insert
                        // returns the new row's content Uri, or null.
                        final ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, imagePath);
                        fileUriToSet = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // Both branches above leave the cursor open, so it is closed here whatever was
                    // found.
                    if (cursor != null) {
                        cursor.close();
                    }

                    // Set the photo as wallpaper by opening Android's 'Set image as' screen
                    if (fileUriToSet != null) {
                        // ACTION_ATTACH_DATA with an image MIME type is what brings up the "set
                        // as" targets; the grant flags let the chosen app open the content Uri.
                        Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        String mimeType = "image/*";
                        setAsIntent.setDataAndType(fileUriToSet, mimeType);
                        setAsIntent.putExtra("mimeType", mimeType);
                        setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        final Intent setAsChooser = Intent.createChooser(
                                setAsIntent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser start in its own task.
                        setAsChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // Open the chooser, falling back to the system wallpaper chooser, or to
                        // setting the image stream directly, if ACTION_ATTACH_DATA can't be handled.
                        // The wallpaper that the user sets there brings the success toast.
                        awaitingWallpaperResult = true;
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(setAsChooser);
                        } catch (ActivityNotFoundException e) {
                            // Reached only when no activity handles the chooser intent; the second
                            // fallback below repeats the direct setStream path of the first
                            // branch.
                            if (WallpaperHelper.canOpenWallpaperChooser()) {
                                WallpaperHelper.openWallpaperChooser(this);
                            } else {
                                try {
                                    if (assetPath != "") {
                                        try {
                                            awaitingWallpaperResult = true;
                                            final AssetManager assets = getResources().getAssets();
                                            InputStream inputStream = assets.open(assetPath);
                                            final WallpaperManager manager = WallpaperManager.getInstance(this);
                                            manager.setStream(inputStream);
                                            inputStream.close();

                                            getActivityTitleForAnalytics();
                                        } catch (IOException ex) {
                                            awaitingWallpaperResult = false;
                                            Toast.makeText(Gallery127265.this,
                                                    R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ex) {
                                    // ignored
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    {
        // Runs as part of construction, before any lifecycle method, so the receiver exists by the
        // time onCreate registers it.
        awaitingWallpaperResult = false;
        wallpaperChangedReceiver = new WallpaperChangeReceiver();
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Lists the class names of this screen's parents, read from a resource array.
        return(getResources().getStringArray(R.array.activity_000_classes));
    }

    /**
     * Static, so a single checker is shared by every instance of this activity.
     */
    private static ParentChecker parentChecker = new ParentChecker();

    @Override
    protected boolean isParentReachable() {
        return(parentChecker.check(this, "material"));
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return(false);
    }

    /**
     * -1 means no theme has been looked up yet; onCreate fills it in once.
     */
    int themeId = -1;

    @Override
    protected boolean isToolbarEnabled() {
        return(true);
    }

    /**
     * Inner, non-static adapter: it reads the activity's resources, thumbnailSize and the feature
     * flags, so it must be built after onCreate has worked out thumbnailSize.
     */
    public final class GalleryAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private Context context;
        private ImageCache imageLoader = null;
        /**
         * These initializers run before the constructor body and read the photo_index_files array.
         * The adapter position is later used as an index into photo_files by getPhotoAssetPath, so
         * the two arrays have to list the same photos in the same order.
         */
        int photoArrayRes = R.array.Gallery127265_photo_index_files;
        Resources resources = getResources();
        String [] photoNames = resources.getStringArray(photoArrayRes);

        public GalleryAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ThumbnailHolder thumbHold = (ThumbnailHolder) holder;
            if (thumbHold != null) {
                if (thumbHold.thumbnail != null) {
                    // Uses the same folder prefix as getPhotoAssetPath, so the thumbnail and the
                    // full image point to the same asset folder.
                    final String assetPathString = "Gallery127265/gallery_741143_578290_127265/" + photoNames[position];
                    final ImageLoadRequest newRequest =
                            new ImageLoadRequest(thumbHold.thumbnail, assetPathString);
                    // The view is tagged with the path it is waiting for; when the cache returns a
                    // drawable at once, the tag is cleared, and otherwise it keeps the path of the
                    // pending request.
                    thumbHold.thumbnail.setTag(assetPathString);

                    final BitmapDrawable loadedDrawable = imageLoader.load(assetPathString, newRequest);
                    if (loadedDrawable != null) {
                        thumbHold.thumbnail.setImageDrawable(loadedDrawable);
                        thumbHold.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // One grid cell for each entry in the photo names array; an empty array gives an empty
            // grid.
            return (photoNames.length);
        }

        /**
         * Holds one grid cell; it handles taps and builds the long-press menu for its position.
         */
        public final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public ThumbnailHolder(View v) {
                super(v);

                v.setOnClickListener(this);
                // The context menu is only hooked up when at least one of its two items would
                // appear, so a long press on a plain gallery shows nothing.
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Each thumbnail is a square of thumbnailSize pixels, so the cells fill the
                    // width of the grid's columns.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                            thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View v) {
                // The position that was tapped is passed on as the "index_position" extra.
                final int position = getAdapterPosition();
                final Class<?> contentClass;

                try {
                    // The content class is looked up by name at run time; if it is not there, the
                    // catch below swallows the error and the tap does nothing.
                    contentClass = Class.forName("com.sylator.wallpaper.Gallery127265_Content");

                    Intent intent = new Intent(Gallery127265.this, contentClass);
                    // CLEAR_TOP brings an existing instance of the content activity to the top
                    // instead of stacking another one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);

                    ContentLauncher.launch(Gallery127265.this, intent);
                } catch (ClassNotFoundException e) {
                    // No content to show for this child
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // The menu item id carries the photo position and the group id carries the action
                // (1 wallpaper, 3 share); onContextItemSelected reads both.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    Gallery127265.GalleryAdapter adapter;
    /**
     * Never set to false in this class, so the share menu item is always offered.
     */
    private boolean shareEnabled = true;

    // Thumbnail edge length and grid column count, computed from the screen size in onCreate
    private int thumbnailSize = 0;
    /**
     * Both values stay 0 until onCreate has measured the display.
     */
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutType = 1;

    @Override
    @SuppressWarnings({"UnusedDeclaration"})
    protected void setContentView() {
        // Inflates the photo index layout, which holds the recycler and contentAdLayout views that
        // onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery127265_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }


    /**
     * Shows the success toast only for a wallpaper change this activity started, then lowers the
     * flag so later changes stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (awaitingWallpaperResult) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                    Toast.LENGTH_LONG).show();
                awaitingWallpaperResult = false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Add a receiver to receive broadcasts from the system when the wallpaper changes

        final IntentFilter filter  = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperChangedReceiver, filter);

        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery127265_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            // The display size in pixels sets the thumbnail size and the column count.
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();

            // Worked case for a 1000x1800 screen: min(333, 600) gives 333; 1000/333 gives 3
            // columns; 3 < 3.003 adds a fourth; then 1000/4 gives 250-pixel cells. A 1080x1920
            // screen gives 360 with 3 columns and no rounding up.
            thumbnailSize = Math.min(width / 3, height / 3);

            columnCount = width / thumbnailSize;

            // Rounds the column count up whenever the integer division dropped a remainder, so
            // thumbnails are never wider than the first estimate.
            if (columnCount < (double) width / thumbnailSize) {
                columnCount++;
            }

            // Spreads the width evenly over the chosen columns, making the final cell size at most
            // the first estimate.
            thumbnailSize = width / columnCount;

            recyclerView.setHasFixedSize(true);

            // layoutType is fixed at 1, so the grid branch with columnCount columns is the one
            // that runs; list and default give a single-column list.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(
                            this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter = new Gallery127265.GalleryAdapter(this);

            //noinspection ConstantConditions
        if (layoutType == 1) {
                // The spacing decoration is only added for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);

        AdHelper.showAd(Gallery127265.this, contentAdLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; the same receiver object must be used
        // for both.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the photo position set in onCreateContextMenu.
        final int itemId = item.getItemId();
        // An item added with NO_POSITION does not belong to a bound cell, so the base class
        // handles it instead.
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        boolean result = true;

        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // The request code and photo index are stored before the permission check,
                    // because the grant may arrive later in onRequestPermissionsResult.
                    storagePermissionRequest = 2;
                    pendingItemId = itemId;

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                    PackageManager.PERMISSION_GRANTED) {
                        // Execute the 'Set' functionality if write permission is granted
                        setPhotoAsWallpaper(pendingItemId);
                    } else {
                        // When the system says to explain why, a dialog is shown first; only its
                        // OK button goes on to request the permission, and Cancel just closes it.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            final String contentMessage = getString(R.string.file_save_permission_request);
                            final AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                    .setMessage(contentMessage);

                            DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    switch (whichButton) {
                                        // -> Positive Button
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery127265.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    storagePermissionRequest);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };

                            builder.setPositiveButton(android.R.string.ok, dialogListener);
                            builder.setNegativeButton(android.R.string.cancel, dialogListener);
                            builder.create().show();
                        } else {
                            // No explanation needed, request the permission
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    storagePermissionRequest);
                        }
                    }
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent intent = null;
                    if (shareEnabled) {
                        // The shared stream is a content Uri built from the asset path, so the
                        // receiving app reads the photo through the app's FileAssetProvider
                        // without a copy being saved.
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        final String assetPath = getPhotoAssetPath(itemId);

                        if (assetPath != "") {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.sylator.wallpaper.provider.FileAssetProvider/" + assetPath));
                            final Resources resources = getResources();
                            intent = Intent.createChooser(
                                    intent, resources.getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    }

                    // intent is null when the asset entry was empty, and then nothing is started.
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            default:
                // Groups other than 1, 2 and 3 go to the base class, whose result is returned.
                result = super.onContextItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Finishes the wallpaper action that onContextItemSelected started once the permission is
     * granted, using the stored pendingItemId.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Case 2 matches the value stored in storagePermissionRequest; a denial or an empty
            // result does nothing.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted, execute the permitted functionality
                    setPhotoAsWallpaper(pendingItemId);
                }
                break;
            }
            default:
                // Other request codes go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
