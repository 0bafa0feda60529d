/*
 * Package-visible static flag, read through isDisabled, that code in the package can flip at run
 * time.
 */
package com.sylator.wallpaper;

/**
 * App-wide switch of the set-as-wallpaper entries in the photo menus.
 */
public final class WallpaperFeature {

    static boolean disabled = false;

    private WallpaperFeature() {
    }

    public static boolean isDisabled() {
        return disabled;
    }
}
