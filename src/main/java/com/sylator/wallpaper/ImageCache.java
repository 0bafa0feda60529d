/*
 * Shared cache of decoded asset images. On a hit, load answers the cached drawable at once. On a
 * miss it returns null and queues the decode on one background thread. The result is stored in an
 * LRU map and posted to the main thread, where ImageLoadRequest decides whether its view still
 * wants it.
 */
package com.sylator.wallpaper;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's one cache of decoded asset images. Images that are not cached yet are decoded off the
 * main thread and handed to their request on the main thread.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final AssetManager assets;
    private final Resources resources;
    /**
     * With one thread, decodes run one at a time, in the order they were queued.
     */
    private final Executor decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Sized in bytes, an eighth of what the app may use
    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    // Counts bitmap bytes to match the byte budget; for example, a 240 by 240
                    // ARGB_8888 bitmap costs 230400.
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageCache(Context context) {
        assets = context.getAssets();
        resources = context.getResources();
    }

    /**
     * Synchronized so that concurrent first calls create one instance; later calls ignore their
     * context.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // The instance is built from the application context, so the singleton never holds a
            // calling activity.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Answers the cached drawable of the asset at once. Otherwise answers null and decodes the
     * asset in the background, then hands it to the request.
     */
    public BitmapDrawable load(final String path, final ImageLoadRequest request) {
        final BitmapDrawable cached = drawables.get(path);
        if (cached != null) {
            return cached;
        }

        // Every miss queues its own decode, so two misses for the same path decode it twice and
        // the second put replaces the first.
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try (InputStream input = assets.open(path)) {
                    bitmap = BitmapFactory.decodeStream(input);
                } catch (IOException e) {
                    e.printStackTrace();
                    // An unreadable asset ends the task with no delivery, so the request's view
                    // keeps its tag and stays empty.
                    return;
                }
                if (bitmap == null) {
                    return;
                }

                final BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                // Caching comes before posting, so load can already answer the drawable before the
                // request has received it.
                drawables.put(path, drawable);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        request.onLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }
}
