/*
 * Loads bitmaps by url into image views or only into the cache. loadImage checks the shared cache,
 * records the url each view last asked for, and then either delivers at once or queues a download
 * on a pool of three threads. The worker stores a successful bitmap and posts delivery to the main
 * looper. deliver sets the bitmap only if the view still wants that url, then tells the listener
 * whether it failed. The cache has its own lock because workers write it; requests is used from
 * loadImage and deliver on the UI thread.
 */
package com.torbevik.oimenu.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images over HTTP(S) off the UI thread, keeps the bitmaps by url and sets them into
 * ImageViews on the UI thread.
 */
public class ImageLoader {

    /**
     * error is true when no bitmap came back; the listener is called even when its view has since
     * asked for another url.
     */
    public interface ImageLoaderListener {
        void onImageLoaded(String url, ImageView imageView, Boolean error);
    }

    /**
     * Unbounded: entries stay until clearCache or release. Only successful downloads are stored,
     * so a failed url is fetched again on its next request.
     */
    private final Map<String, Bitmap> cache = new HashMap<>();
    /**
     * Last url asked for each view, so a recycled row never gets an older row's image.
     */
    private final Map<ImageView, String> requests = new WeakHashMap<>();
    /**
     * Three downloads run at once; further requests wait in the executor's queue in order.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Bound to the main looper, so a posted deliver always runs on the UI thread, whichever worker
     * posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void loadImage(String url, ImageView imageView) {
        loadImage(url, imageView, null);
    }

    /**
     * With no view and no listener, the only effect is filling the cache.
     */
    public void preloadImage(String url) {
        loadImage(url, null, null);
    }

    /**
     * Must be called on the UI thread. A cached bitmap is set at once; otherwise it is downloaded
     * and the listener (if any) is told the result either way.
     */
    public void loadImage(final String url, final ImageView imageView, final ImageLoaderListener listener) {
        Bitmap cached;
        synchronized (cache) {
            cached = cache.get(url);
        }
        // Recorded before the cache check so a cached hit also updates the wanted url. Example: a
        // view asks for A, whose download is pending, then for a cached B; B is set at once, and
        // when A arrives it no longer matches, so it is skipped.
        if (imageView != null)
            requests.put(imageView, url);
        if (cached != null) {
            deliver(url, imageView, listener, cached);
            return;
        }
        // Two calls for the same uncached url each download it; the later put replaces the earlier
        // bitmap.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap != null) {
                    synchronized (cache) {
                        cache.put(url, bitmap);
                    }
                }
                // Posted on failure too, so the listener always hears back.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(url, imageView, listener, bitmap);
                    }
                });
            }
        });
    }

    private void deliver(String url, ImageView imageView, ImageLoaderListener listener, Bitmap bitmap) {
        // A view since asked for another url keeps that one's image.
        if (imageView != null && bitmap != null && url.equals(requests.get(imageView)))
            imageView.setImageBitmap(bitmap);
        if (listener != null)
            listener.onImageLoaded(url, imageView, bitmap == null);
    }

    /**
     * Returns null for a non-200 status, a timeout, an I/O error, a body BitmapFactory cannot
     * decode, or an OutOfMemoryError while decoding.
     */
    private Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows 15 s to connect and 30 s per read, so a stalled server can hold one of the
            // three threads that long.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Drops every kept bitmap; views keep what they show.
     */
    public void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
    }

    /**
     * Frees what the loader holds (after an OutOfMemoryError); it stays usable.
     */
    public void release() {
        clearCache();
        // With requests cleared, a download still in flight no longer sets its view: requests.get
        // gives null and url.equals(null) is false.
        requests.clear();
    }
}
