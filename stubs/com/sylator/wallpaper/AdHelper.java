/*
 * Stand-in for the ad network's helper, which can't be had here: it shows no ad and leaves the
 * ad layout empty.
 */
package com.sylator.wallpaper;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper {

    private AdHelper() {
    }

    public static void showAd(Activity activity, LinearLayout adLayout) {
        // No ad network: nothing to show
    }
}
