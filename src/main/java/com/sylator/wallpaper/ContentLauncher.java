/*
 * Static holder of a one-line launch helper; the private constructor keeps it from being
 * instantiated.
 */
package com.sylator.wallpaper;

import android.app.Activity;
import android.content.Intent;

public final class ContentLauncher {

    private ContentLauncher() {
    }

    /**
     * Starts the detail screen that the intent names.
     */
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
