/*
 * Robolectric tests of the gallery flow. They cover the grid's columns and square tiles, and
 * thumbnails and the full photo arriving through ImageCache. They also cover Up navigation back to
 * the grid, and a recycled tile ignoring a stale delivery. Images decode on ImageCache's own
 * thread, so the tests wait in real time and idle the main looper to run the posted deliveries.
 */
package com.sylator.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    // The placeholder photos: one solid colour each, thumbnails smaller than the photos
    static final int[] COLOURS = {0xFFC62828, 0xFF2E7D32, 0xFF1565C0};

    /** Waits, idling the main thread, until the view shows a decoded image. */
    static Bitmap awaitImage(ImageView view) throws InterruptedException {
        // Up to 200 rounds of 10 ms, about two seconds; each round idles the main looper so that a
        // delivery posted by ImageCache gets run.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no image shown", view.getDrawable());
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static void assertColour(int colour, Bitmap bitmap) {
        // Compares the blue, green and red of the centre pixel (shifts 0, 8 and 16), not alpha,
        // each within 12, so that the small colour drift of JPEG compression passes.
        final int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(colour >> shift & 0xFF, pixel >> shift & 0xFF, 12);
        }
    }

    @Test
    @Config(qualifiers = "w1000dp-h1920dp-mdpi")
    public void opensOnGridOfSquareThumbnails() throws Exception {
        final Gallery127265 activity = Robolectric.setupActivity(Gallery127265.class);

        final Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.Gallery127265_activity_title), toolbar.getTitle());

        // 1000 px wide: 1000 / 333 leaves a remainder, so 4 columns of 250 rather than 3
        final RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // Three photos fill three tiles of the first row.
        assertEquals(3, recycler.getChildCount());
        for (int i = 0; i < 3; i++) {
            final ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            assertEquals(250, thumbnail.getLayoutParams().width);
            assertEquals(250, thumbnail.getLayoutParams().height);
            final Bitmap bitmap = awaitImage(thumbnail);
            // Tiles show the 60-pixel-wide thumbnails, not the photos, though each tile is 250 px.
            assertEquals(60, bitmap.getWidth());
            assertColour(COLOURS[i], bitmap);
        }
    }

    @Test
    public void tapOpensThePhotoAndUpLeadsBack() throws Exception {
        final Gallery127265 activity = Robolectric.setupActivity(Gallery127265.class);
        final RecyclerView recycler = activity.findViewById(R.id.recycler);
        recycler.getChildAt(1).performClick();
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery127265_Content.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("index_position", -1));

        // The tap's intent builds the detail screen, as the system would.
        final ActivityController<Gallery127265_Content> controller =
                Robolectric.buildActivity(Gallery127265_Content.class, intent).setup();
        final Gallery127265_Content content = controller.get();
        final Bitmap photo = awaitImage((ImageView) content.findViewById(R.id.photo));
        // At 240 px wide, this is the full photo, not the 60 px thumbnail of the same tile.
        assertEquals(240, photo.getWidth());
        assertColour(COLOURS[1], photo);

        // Up returns true only when ParentChecker loads a parent from the detail screen's class
        // list, here the gallery itself, which the screen then starts before finishing.
        assertTrue(content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(Gallery127265.class.getName(),
                shadowOf(content).getNextStartedActivity().getComponent().getClassName());
        assertTrue(content.isFinishing());
    }

    @Test
    public void recycledTileKeepsItsNewPhoto() throws Exception {
        final Gallery127265 activity = Robolectric.setupActivity(Gallery127265.class);
        final String path = "Gallery127265/gallery_741143_578290_127265/photo_3.jpg";
        final ImageView tile = new ImageView(activity);
        tile.setTag(path);
        final ImageCache cache = ImageCache.getInstance(activity);
        // Null proves the path was not cached, so the decode runs in the background while the tag
        // changes.
        assertNull(cache.load(path, new ImageLoadRequest(tile, path)));
        // The tile is bound to another photo before this one is decoded
        tile.setTag("another");

        // Polls with requests for fresh views whose tags are null, so their deliveries set
        // nothing; a non-null answer means the photo is cached.
        for (int i = 0; i < 200 && cache.load(path, new ImageLoadRequest(new ImageView(activity), path)) == null; i++) {
            Thread.sleep(10);
        }
        // The decoder caches the photo just before it posts the delivery
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // The delivery ran, but the tag no longer equals the path, so onLoaded left the tile
        // empty.
        assertNull(tile.getDrawable());
    }
}
