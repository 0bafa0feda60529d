/*
 * Robolectric tests of a photo tile's long-press menu in the gallery. The set-as-wallpaper entry
 * (group 1) asks for write permission first, saves the photo to public storage and opens a set-as
 * chooser. The share entry (group 3) sends a content URI that FileAssetProvider serves, and the
 * wallpaper entry vanishes when WallpaperFeature is off. Tile i shows asset photo_(i+1).jpg, so
 * tile 0 shares photo_1.jpg.
 */
package com.sylator.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoMenuTest {
    private static final String FOLDER = "Gallery127265/gallery_741143_578290_127265/";
    private Gallery127265 activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Gallery127265.class);
    }

    @After
    public void switchWallpaperBackOn() {
        // WallpaperFeature.disabled is static and outlives a test, so it is put back after each
        // one.
        WallpaperFeature.disabled = false;
    }

    /** Long-presses the tile as the system does: builds its context menu. */
    private ContextMenuBuilder longPress(Gallery127265 gallery, int position) {
        // The menu is built from the tile's own view, so it holds the entries added for that tile.
        final ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(position).createContextMenu(menu);
        return menu;
    }

    private MenuItem entry(int position, int group) {
        final ContextMenuBuilder menu = longPress(activity, position);
        for (int i = 0; i < menu.size(); i++) {
            // Returns the first entry of the group; groups, not titles, tell the entries apart.
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no entry of group " + group);
    }

    private static byte[] read(InputStream input) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        // Copies in 4 KB chunks until read reports -1 at the end of the stream, then closes the
        // input.
        for (int len; (len = input.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, len);
        }
        input.close();
        return bytes.toByteArray();
    }

    private byte[] asset(String name) throws IOException {
        return read(activity.getAssets().open(FOLDER + name));
    }

    private File saved(String name) {
        // Saved photos go into a folder of the shared Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Mitsuki HD Wallpaper/" + name);
    }

    /** The intent that the chooser started last wraps. */
    private Intent chosen() {
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Returns the intent inside the chooser. getNextStartedActivity also removes it, so a
        // second call sees the next start.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void setAsWallpaperSavesEachPhotoAndOpensSetAs() throws Exception {
        // Granting beforehand skips the permission request, so each selection saves and opens the
        // chooser straight away.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        for (int i = 0; i < 2; i++) {
            assertTrue(activity.onContextItemSelected(entry(i, 1)));
            final Intent setAs = chosen();
            assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
            assertEquals("content", setAs.getData().getScheme());
            assertEquals("image/*", setAs.getType());
        }
        // The second save gets wallpaper1.jpg rather than overwriting wallpaper.jpg.
        assertArrayEquals(asset("photo_1.jpg"), read(new FileInputStream(saved("wallpaper.jpg"))));
        assertArrayEquals(asset("photo_2.jpg"), read(new FileInputStream(saved("wallpaper1.jpg"))));

        // One toast for the request, none for a later change
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void setAsWallpaperAsksForPermissionFirst() throws Exception {
        // Without the permission, choosing the entry only requests it, and nothing is saved yet.
        activity.onContextItemSelected(entry(2, 1));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(saved("wallpaper.jpg").exists());

        final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // 2 is the request code the gallery uses for this request; a denial saves nothing and
        // starts nothing.
        activity.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(saved("wallpaper.jpg").exists());
        // The request's own start was taken off the queue above, so null means nothing new
        // started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant completes the pending selection, saving tile 2's photo_3.jpg.
        assertArrayEquals(asset("photo_3.jpg"), read(new FileInputStream(saved("wallpaper.jpg"))));
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen().getAction());
    }

    @Test
    public void rationaleOffersOkAndCancel() {
        // With a rationale due, the gallery first explains in a dialog instead of requesting at
        // once.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.onContextItemSelected(entry(0, 1));

        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(android.R.string.cancel),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the dialog must leave the permission unrequested.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void entriesWithNoNameOrNoExtensionStartNothing() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Strings read from resources are not interned, so the empty entry is a new String here too
        final String[] photos = {new String(""), "photo_2"};
        final Resources real = activity.getResources();
        // Swaps the activity's Resources through its mResources field so that only the photo_files
        // array is replaced. The tiles were bound in setUp, so only code reading the array after
        // this sees the new names.
        ReflectionHelpers.setField(activity, "mResources",
                new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        return (id == R.array.Gallery127265_photo_files) ? photos : super.getStringArray(id);
                    }
                });

        // Sharing a photo with an empty name and setting one with no extension are both handled
        // and return true, yet start no activity.
        assertTrue(activity.onContextItemSelected(entry(0, 3)));
        assertTrue(activity.onContextItemSelected(entry(1, 1)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wallpaperEntryGoesWhenSwitchedOff() {
        WallpaperFeature.disabled = true;
        final ContextMenuBuilder menu = longPress(Robolectric.setupActivity(Gallery127265.class), 0);
        // With the flag on, a long press offers only the share entry.
        assertEquals(1, menu.size());
        assertEquals(3, menu.getItem(0).getGroupId());
    }

    @Test
    public void shareServesEachPhotoThroughTheProvider() throws Exception {
        // Each tile's URI must resolve through FileAssetProvider to the exact bytes of its asset.
        for (int i = 0; i < 2; i++) {
            activity.onContextItemSelected(entry(i, 3));
            final Intent send = chosen();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertArrayEquals(asset("photo_" + (i + 1) + ".jpg"),
                    read(activity.getContentResolver().openInputStream(stream)));
        }

        try {
            // A URI naming no asset must fail as FileNotFoundException, which FileAssetProvider
            // raises from openFd's IOException.
            activity.getContentResolver().openInputStream(
                    Uri.parse("content://com.sylator.wallpaper.provider.FileAssetProvider/" + FOLDER + "none.jpg"));
            fail("no such asset");
        } catch (FileNotFoundException expected) {
            // as a receiving app sees it
        }
    }
}
