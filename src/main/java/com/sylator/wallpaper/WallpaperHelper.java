/*
 * Static check of the API level for wallpaper support, and a launcher for the system's
 * set-wallpaper chooser.
 */
package com.sylator.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /**
     * WallpaperManager, and the wallpaper service behind it, came with API 5.
     */
    public static boolean isWallpaperSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    /**
     * The system's wallpaper chooser lists the pickers that the wallpaper service offers.
     */
    public static boolean canOpenWallpaperChooser() {
        return isWallpaperSupported();
    }

    public static void openWallpaperChooser(Activity activity) {
        // startActivity throws ActivityNotFoundException when no installed app handles
        // ACTION_SET_WALLPAPER.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
