/*
 * Runs the download engine end to end against a local HTTP server that serves a fixed 100000-byte
 * payload and honours an open-ended Range header. restart nulls the engine's private singleton by
 * reflection and re-initialises it on the same database name, so a second call acts like a process
 * restart that keeps stored records. It also registers an observer on channel "ch" that records
 * every event status. waitFor polls the task status, then drains the main looper so posted events
 * reach the observer before assertions run.
 */
package com.ak.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ak.base.app.AppThreads;
import com.ak.base.event.core.Event;
import com.ak.base.event.core.EventObserver;
import com.ak.base.event.core.EventSource;
import com.ak.download.task.DownloadTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private String base;
    /**
     * Each byte is later set to its index cast to byte, so a resume at the wrong offset shows up
     * as a content mismatch.
     */
    private final byte[] apk = new byte[100_000];
    /**
     * Copy-on-write lists because the server thread and engine callbacks append while the test
     * thread reads.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private final List<Integer> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppThreads.init(RuntimeEnvironment.getApplication());
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        // Port 0 takes any free port; base reads the real one back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // String.valueOf stores "null" for a request with no Range, so the resume test can
            // assert the exact list of headers seen.
            ranges.add(String.valueOf(range));
            // Removing every non-digit turns "bytes=40000-" into 40000; the handler reads only
            // this open-ended form.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A ranged request gets 206 and the remaining length; a plain one gets 200 and the
            // full 100000 bytes.
            exchange.sendResponseHeaders(range == null ? 200 : 206, apk.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk, from, apk.length - from);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        restart();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private DownloadEngine restart() throws Exception {
        Field instance = DownloadEngine.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field makes init build a new engine instead of keeping the old one.
        instance.set(null, null);
        DownloadEngine.init("test_downloads.db", "dl");
        DownloadEngine engine = DownloadEngine.getInstance();
        engine.register(new EventObserver() {
            @Override
            public boolean isOneShot() {
                return false;
            }

            @Override
            public void onEvent(EventSource source, Event event) {
                events.add(((DownloadEvent) event.data).status);
            }
        }, "ch");
        return engine;
    }

    private void waitFor(DownloadTask task, int status) throws InterruptedException {
        // Waits up to 200 × 20 ms, 4 seconds, then idles five times so events posted in a chain
        // are delivered.
        for (int i = 0; i < 200 && task.getStatus() != status; i++) Thread.sleep(20);
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadsWithProgressAndKeepsTheRecordAcrossRestarts() throws Exception {
        String dir = tmp.getRoot().getPath() + File.separator;
        // "ad1" comes back from getKey, "t1" and "com.game" are the target and package looked up
        // later, and "ch" matches the observer's channel.
        DownloadTask task = DownloadEngine.getInstance().enqueue(base + "/game.apk", "ad1", dir, "", "com.game", "Game", "ch", "t1", "", null);
        waitFor(task, DownloadTask.FINISHED);
        assertEquals("game.apk", task.getFileName());
        assertTrue(java.util.Arrays.equals(apk, Files.readAllBytes(new File(dir, "game.apk").toPath())));
        assertEquals(Integer.valueOf(DownloadEvent.STARTED), events.get(0));
        assertTrue(events.contains(DownloadEvent.PROGRESS));
        assertEquals(Integer.valueOf(DownloadEvent.FINISHED), events.get(events.size() - 1));
        // DownloadStatus reports 3 for this target and package once finished and 0 after the task
        // is deleted.
        assertEquals(3, DownloadStatus.get("t1", "com.game"));

        // After the restart the task is loaded from the database with the same id, status and key.
        DownloadTask kept = restart().getTaskByTarget("t1");
        assertEquals(task.getId(), kept.getId());
        assertEquals(DownloadTask.FINISHED, kept.getStatus());
        assertEquals("ad1", kept.getKey());
        DownloadEngine.getInstance().delete(kept);
        assertEquals(0, DownloadStatus.get("t1", "com.game"));
    }

    @Test
    public void aPartialFileIsResumed() throws Exception {
        String dir = tmp.getRoot().getPath() + File.separator;
        // A partial file holding the first 40000 bytes makes the engine ask only for
        // "bytes=40000-", and the finished file still equals the whole payload.
        Files.write(new File(dir, "game.apk.tmp").toPath(), java.util.Arrays.copyOf(apk, 40_000));
        DownloadTask task = DownloadEngine.getInstance().enqueue(base + "/game.apk", "ad2", dir, "", "com.game", "Game", "ch", "t2", "", null);
        waitFor(task, DownloadTask.FINISHED);
        assertEquals(List.of("bytes=40000-"), ranges);
        assertTrue(java.util.Arrays.equals(apk, Files.readAllBytes(new File(dir, "game.apk").toPath())));
    }
}
