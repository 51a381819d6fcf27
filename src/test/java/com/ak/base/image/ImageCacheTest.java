/*
 * Tests the image layer: DiskCache trimming to its size limit, its journal surviving a reopen and
 * being rebuilt, ImageLoader dropping an outdated request for a reused view, and a remote image
 * fetched only once across two loads. Images are real PNGs written with ImageIO into a temporary
 * folder. Results delivered to the main thread are pumped by idling its looper.
 */
package com.ak.base.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File png(String name, int width) throws Exception {
        File file = tmp.newFile(name);
        // A width by 10 RGB PNG, so the tests can tell images apart by width.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, 10, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static void deliver(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 150 times, 20 ms apart, about 3 seconds, idling the main looper each time so
        // posted results are delivered; on timeout it returns quietly and leaves the asserts to
        // fail.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void diskCacheKeepsTrimsLeastRecentlyUsedAndRebuildsItsJournal() throws Exception {
        File dir = tmp.newFolder("cache");
        // A 100-byte limit: three 40-byte entries make 120, one entry too many.
        DiskCache cache = DiskCache.open(dir, 100);
        cache.put("a", new byte[40]);
        cache.put("b", new byte[40]);
        // Reading a marks it recently used, so b becomes the least recently used entry.
        assertNotNull(cache.get("a"));
        cache.put("c", new byte[40]);
        // Once this LoadTask has run on the cache, b is gone both from the cache and from the
        // folder.
        new LoadTask(cache).call();
        assertNull(cache.get("b"));
        assertFalse(new File(dir, "b").exists());

        // A fresh open of the same folder must rebuild its state from disk: a and c stay, b stays
        // gone.
        DiskCache reopened = DiskCache.open(dir, 100);
        assertNotNull(reopened.get("a"));
        assertNotNull(reopened.get("c"));
        assertNull(reopened.get("b"));
        // 2100 reads of one key are what push the cache to report needsRebuild.
        for (int i = 0; i < 2100; i++) reopened.get("a");
        assertTrue(reopened.needsRebuild());
        new LoadTask(reopened).call();
        assertFalse(reopened.needsRebuild());
        // After the rebuild the journal is down to two lines, and a third open still finds c.
        assertEquals(2, Files.readAllLines(new File(dir, DiskCache.JOURNAL).toPath()).size());
        assertNotNull(DiskCache.open(dir, 100).get("c"));
    }

    @Test
    public void aViewGetsOnlyTheImageItStillWants() throws Exception {
        ImageLoader loader = ImageLoader.getInstance(tmp.newFolder("loader").getPath());
        List<String> loaded = new CopyOnWriteArrayList<>();
        loader.setCallback(loaded::add);
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        String first = png("first.png", 20).getPath();
        String second = png("second.png", 30).getPath();
        loader.load(first, view);
        // The second load on the same view is issued before either result arrives.
        loader.load(second, view);
        deliver(() -> loaded.size() >= 1);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the second path reaches the callback and the view shows the 30-pixel-wide image;
        // the extra 100 ms wait and idle give a late first result the chance to show up and fail
        // this.
        assertEquals(List.of(second), loaded);
        assertEquals(30, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aFetchedImageIsCachedOnDisk() throws Exception {
        byte[] image = Files.readAllBytes(png("remote.png", 16).toPath());
        AtomicInteger hits = new AtomicInteger();
        // Port 0 picks a free port; the handler counts requests and serves the same PNG each time.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png";
            File dir = tmp.newFolder("remote");
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            // Requested at 16 by 10, the image's own size.
            ImageLoader.getInstance(dir.getPath()).load(url, view, 16, 10);
            deliver(() -> view.getDrawable() != null);
            assertNotNull(view.getDrawable());
            ImageView other = new ImageView(RuntimeEnvironment.getApplication());
            // A second view at a smaller target size on the same folder; one hit in total shows
            // this load was not served by the server.
            ImageLoader.getInstance(dir.getPath()).load(url, other, 8, 5);
            deliver(() -> other.getDrawable() != null);
            assertNotNull(other.getDrawable());
            assertEquals(1, hits.get());
        } finally {
            // Stopped in finally so a failed assert doesn't leave the server listening.
            server.stop(0);
        }
    }
}
