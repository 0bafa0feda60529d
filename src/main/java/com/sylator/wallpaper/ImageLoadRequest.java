/*
 * Pairs an ImageView with the asset path it asked for; ImageCache calls onLoaded on the main
 * thread once that path is decoded.
 */
package com.sylator.wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * A view waiting for the image of an asset path.
 */
public final class ImageLoadRequest {
    private final ImageView view;
    private final String path;

    public ImageLoadRequest(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    /**
     * Sets the image only while the view's tag still holds the path: a recycled view that was
     * bound to another photo since keeps that one.
     */
    void onLoaded(BitmapDrawable drawable) {
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // With the tag cleared, any later delivery to this view fails the match.
            view.setTag(null);
        }
    }
}
