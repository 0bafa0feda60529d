/*
 * Detail screen of the photo gallery. After the base class sets up the layout and toolbar, it
 * picks the photo file by the index extra. It shows the photo from the shared ImageCache, at once
 * when cached or later through an ImageLoadRequest.
 */
package com.sylator.wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows one full photo of the gallery, at the index that the extra index_position carries.
 */
public class Gallery127265_Content extends AndromoActivity {

    /**
     * ParentChecker holds no state, so one instance serves every screen.
     */
    private static ParentChecker parentChecker = new ParentChecker();

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_detail_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery127265_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return(getResources().getStringArray(R.array.activity_001_classes));
    }

    @Override
    protected boolean isParentReachable() {
        return(parentChecker.check(this, "material"));
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return(false);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String[] photoFiles = getResources().getStringArray(R.array.Gallery127265_photo_files);
        final String assetPath = "Gallery127265/gallery_741143_578290_127265/"
                + photoFiles[getIntent().getIntExtra("index_position", 0)];
        final ImageView photo = (ImageView) findViewById(R.id.photo);
        // The tag is set before loading so that a background delivery, which compares it with the
        // path, is accepted.
        photo.setTag(assetPath);

        final BitmapDrawable loadedDrawable = ImageCache.getInstance(this)
                .load(assetPath, new ImageLoadRequest(photo, assetPath));
        if (loadedDrawable != null) {
            photo.setImageDrawable(loadedDrawable);
            // Clearing the tag after a cache hit makes any later delivery to this view be ignored.
            photo.setTag(null);
        }
    }
}
