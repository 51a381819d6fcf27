/*
 * Loads a bitmap for a url into an ImageView through three levels. The first is an 8 MiB in-memory
 * LruCache keyed by url and target size; the second is a 30 MiB DiskCache in the imgcache
 * subfolder, keyed by the url's MD5; the last is a download or a local file. Work after the memory
 * check runs on TaskExecutor. Every result, even a memory hit, is sent as a Message carrying a
 * LoadedImage to ImageLoaderHandler on the main looper. The view's tag records the latest url
 * asked for it.
 */
package com.ak.base.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;
import android.widget.ImageView;

import com.ak.base.codec.HashUtils;
import com.ak.base.log.Logger;
import com.ak.exec.TaskExecutor;
import com.obsalin.bobiS.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images into views: from memory, else from the disk cache in its folder, else from the
 * network (or a local file), decoded to the requested size off the main thread and delivered on
 * it, only to a view that still wants that url.
 */
public class ImageLoader {
    public interface LoadCallback {
        void onLoaded(String url);
    }

    /**
     * The message payload: the target view, the url it was loaded for and the decoded bitmap.
     */
    static class LoadedImage {
        ImageView view;
        String url;
        Bitmap bitmap;
    }

    private static final long DISK_CACHE_BYTES = 30L * 1024 * 1024;
    private static final Map<String, ImageLoader> INSTANCES = new HashMap<>();

    LoadCallback listener;
    private final File dir;
    /**
     * Sized in bytes through getByteCount, so the limit is 8 MiB of pixel data, not 8 images.
     */
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final ImageLoaderHandler handler = new ImageLoaderHandler(this, Looper.getMainLooper());
    private DiskCache disk;

    private ImageLoader(String dir) {
        this.dir = new File(dir, "imgcache");
    }

    /** One loader per cache folder. */
    public static synchronized ImageLoader getInstance(String dir) {
        ImageLoader loader = INSTANCES.get(dir);
        if (loader == null) {
            INSTANCES.put(dir, loader = new ImageLoader(dir));
        }
        return loader;
    }

    public void setCallback(LoadCallback callback) {
        listener = callback;
    }

    public void load(String url, ImageView view) {
        load(url, view, 0, 0);
    }

    /** Sizes of 0 take the view's size; a view without one gets the image at full size. */
    public void load(final String url, final ImageView view, int width, int height) {
        // Recorded first, so a later load on the same view overwrites the url that earlier results
        // are compared with.
        view.setTag(R.style.Theme_NoShadow, url);
        // Before layout the view measures 0, which makes BitmapDecoder decode at full size.
        final int w = width > 0 ? width : view.getWidth();
        final int h = height > 0 ? height : view.getHeight();
        final String memoryKey = url + "@" + w + "x" + h;
        Bitmap cached = memory.get(memoryKey);
        if (cached != null) {
            deliver(view, url, cached);
            return;
        }
        // fetch and decode run off the main thread; a null bitmap is logged and nothing is
        // delivered.
        TaskExecutor.submit(() -> {
            Bitmap bitmap = BitmapDecoder.decode(fetch(url), w, h);
            if (bitmap == null) {
                Logger.warn("image not decoded: " + url);
                return null;
            }
            memory.put(memoryKey, bitmap);
            deliver(view, url, bitmap);
            return null;
        });
    }

    private void deliver(ImageView view, String url, Bitmap bitmap) {
        LoadedImage image = new LoadedImage();
        image.view = view;
        image.url = url;
        image.bitmap = bitmap;
        // Message.obtain takes a message from the pool; what is 0, and obj carries the
        // LoadedImage.
        Message.obtain(handler, 0, image).sendToTarget();
    }

    /** The file of url: a local file as it is, else the disk cache's copy, downloaded when missing. */
    private File fetch(String url) throws IOException {
        if (url.startsWith("file:") || url.startsWith("/")) {
            return new File(Uri.parse(url).getPath());
        }
        String key = HashUtils.hash(url);
        // The disk cache opens lazily, once per loader, under the loader's lock, so concurrent
        // tasks share one instance.
        synchronized (this) {
            if (disk == null) {
                disk = DiskCache.open(dir, DISK_CACHE_BYTES);
            }
        }
        File file = disk.get(key);
        return file != null ? file : disk.put(key, download(url));
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
