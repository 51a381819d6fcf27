/*
 * Exercises the core SDK against a local ad server rooted in a temporary folder: ads/<space>.json
 * holds a space's ad list, files/ holds downloadable material, and the server records each request
 * as a hit string beginning with method and path. setUp writes one space with a tracked image ad
 * and an expiring ad, points SdkConfig.serverUrl at the server and initialises Core. Tests then
 * call SDK classes directly or run private background tasks through runPrivate, and use awaitHit
 * to wait for the request the SDK should send. Waits sleep briefly and idle the main looper, since
 * callbacks posted there run only when it is drained.
 */
package com.ak.torch.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ak.base.app.AppThreads;
import com.ak.exec.TaskExecutor;
import com.ak.torch.base.callback.AdResponseListener;
import com.ak.torch.base.config.PrefsProvider;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.config.StoragePaths;
import com.ak.torch.base.data.AdBase;
import com.ak.torch.base.data.AdConfig;
import com.ak.torch.base.data.AdRequest;
import com.ak.torch.base.download.DownloadListener;
import com.ak.torch.base.download.FileDownloader;
import com.ak.torch.core.cache.AdCacheManager;
import com.ak.torch.core.net.AdHttpRequest;
import com.ak.torch.core.report.EventReporter;
import com.ak.torch.core.report.TrackReport;
import com.ak.torch.core.report.queue.ReportQueue;
import com.ak.torch.core.task.cloud.CloudSwitchCache;
import com.ak.torch.plak.request.AdRequestParams;
import com.ak.torch.shell.base.TorchAdSpace;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AdServer server;
    private File root;

    @Before
    public void setUp() throws Exception {
        root = tmp.newFolder("server");
        new File(root, "ads").mkdirs();
        new File(root, "files").mkdirs();
        // ${SERVER} becomes the server's own URL, as the image URL check in the parsing test
        // shows; a1 has a tracking list under key 10, and a2 carries expire 1000 and is later
        // parsed as expired.
        Files.writeString(new File(root, "ads/space1.json").toPath(), "{\"ads\":[{\"adid\":\"a1\",\"type\":1,"
                + "\"material\":{\"title\":\"T\",\"contentimg\":\"${SERVER}/files/p.png\"},"
                + "\"tk\":{\"10\":[\"${SERVER}/track?v=__VALUE__&x=__X__&e=__EVENT__&keep=__NONE__\"]}},"
                + "{\"adid\":\"a2\",\"type\":0,\"expire\":1000}]}");
        Files.write(new File(root, "files/p.png").toPath(), new byte[] {1, 2, 3});
        server = new AdServer(root);
        // The URL is set before Core.init so every SDK request goes to this server.
        SdkConfig.serverUrl = server.url();
        Core.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String awaitHit(Predicate<String> match) throws InterruptedException {
        // Polls up to 150 × 20 ms, 3 seconds, and returns null if no hit matches.
        for (int i = 0; i < 150; i++) {
            for (String h : server.hits()) if (match.test(h)) return h;
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }

    /**
     * Builds the class through its no-arg constructor, private or not, and invokes the named
     * no-arg method on that instance, returning its result.
     */
    private static Object runPrivate(String className, String method) throws Exception {
        Constructor<?> ctor = Class.forName(className).getDeclaredConstructor();
        ctor.setAccessible(true);
        Object task = ctor.newInstance();
        Method m = Class.forName(className).getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(task);
    }

    /**
     * Sends one real ad request; the single-element list holds the ad list on success, the int
     * error code on failure, or null if nothing answers within 5 seconds.
     */
    private List<Object> request(String space) throws InterruptedException {
        BlockingQueue<Object> answer = new LinkedBlockingQueue<>();
        new AdHttpRequest(new AdRequestParams(new AdRequest(3).setAdSpace(new TorchAdSpace(space))), new AdResponseListener() {
            @Override
            public void onSuccess(List<AdBase> ads) {
                answer.add(ads);
            }

            @Override
            public void onResponse(JSONObject response) {
            }

            @Override
            public void onError(int code, String msg) {
                answer.add(code);
            }
        }).execute();
        List<Object> got = new ArrayList<>();
        got.add(answer.poll(5, TimeUnit.SECONDS));
        return got;
    }

    @Test
    public void startUpWritesPrefsAndChannelAndTakesTheAppKey() {
        // The fingerprint must be 32 characters once Core is initialised.
        assertEquals(32, SdkConfig.getFingerPrint().length());
        assertEquals("ag-bobi-0001", SdkConfig.cachedAppKey);
        NotificationManager nm = (NotificationManager) AppThreads.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("torch_game"));
    }

    @Test
    public void anExceptionInSdkWorkIsReported() throws Exception {
        // The task throws inside the executor; Core has to turn that into a POST to /error
        // carrying the code and the exception message.
        TaskExecutor.submit(() -> {
            throw new IllegalStateException("boom");
        });
        String hit = awaitHit(h -> h.startsWith("POST /error") && h.contains("700001"));
        assertNotNull(hit);
        assertTrue(hit.contains("boom"));
    }

    @Test
    public void cloudSwitchesAreSavedEvenWithoutAnUpdateSection() throws Exception {
        // cloud.json has only a switch section; doWork must still store notification_time in
        // CloudSwitchCache and DEFAULTCORE as the default_core_switch preference.
        Files.writeString(new File(root, "cloud.json").toPath(), "{\"switch\":{\"DEFAULTCORE\":true,\"notification_time\":9}}");
        runPrivate("com.ak.torch.core.task.cloud.CoreUpdateTask", "doWork");
        // Polls because the switches may be saved on another thread.
        for (int i = 0; i < 100 && CloudSwitchCache.getInt("notification_time", -1) != 9; i++) Thread.sleep(20);
        assertEquals(9, CloudSwitchCache.getInt("notification_time", -1));
        assertTrue(PrefsProvider.getPrefs().getBoolean("default_core_switch", false));
    }

    @Test
    public void deviceInfoIsUploadedAtMostOnceADay() throws Exception {
        // A last upload time of 0 makes the first doWork upload; the second call on the same day
        // must skip.
        PrefsProvider.getPrefs().edit().putLong("last_upload_time", 0).commit();
        runPrivate("com.ak.torch.core.task.DeviceCollectTask", "doWork");
        runPrivate("com.ak.torch.core.task.DeviceCollectTask", "doWork");
        assertNotNull(awaitHit(h -> h.startsWith("POST /device")));
        // Leaves time for a late second upload to arrive before the hits are counted.
        Thread.sleep(200);
        assertEquals(1, server.hits().stream().filter(h -> h.startsWith("POST /device")).count());
    }

    @Test
    public void oldFilesAndExpiredAdsAreCleaned() throws Exception {
        File oldFile = new File(StoragePaths.getAdResDir(), "old.png");
        File newFile = new File(StoragePaths.getAdResDir(), "new.png");
        oldFile.getParentFile().mkdirs();
        Files.write(oldFile.toPath(), new byte[1]);
        Files.write(newFile.toPath(), new byte[1]);
        // Dated 11 days back; the fresh new.png must survive the cleanup.
        oldFile.setLastModified(System.currentTimeMillis() - 11L * 24 * 3600 * 1000);
        List<AdBase> ads = (List<AdBase>) request("space1").get(0);
        // Both ads are cached so CacheCleanTask can drop a2, which parsed as expired, and keep a1.
        ads.forEach(AdCacheManager::add);
        runPrivate("com.ak.torch.core.task.CacheCleanTask", "execute");
        assertFalse(oldFile.exists());
        assertTrue(newFile.exists());
        assertNotNull(AdCacheManager.get("a1"));
        assertNull(AdCacheManager.get("a2"));
    }

    @Test
    public void theFacadeAnswersInstalledAndRequestChecks() {
        assertFalse(Core.isAppInstalled("t", "com.example.game"));
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        // The shadow package manager makes the package visible to isAppInstalled.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        assertTrue(Core.isAppInstalled("t", "com.example.game"));
        assertTrue(Core.checkAdRequest("a", "b", "c", "d"));
        // An empty second argument is enough to fail the check.
        assertFalse(Core.checkAdRequest("a", "", "c", "d"));
    }

    @Test
    public void adsAreRequestedAndParsedAndFailuresAnswerErrors() throws Exception {
        List<AdBase> ads = (List<AdBase>) request("space1").get(0);
        assertEquals(2, ads.size());
        assertEquals("a1", ads.get(0).getInfo().getAdId());
        assertEquals(server.url() + "/files/p.png", ads.get(0).getInfo().getImageUrl());
        assertEquals("space1", ads.get(0).getExt().getAdSpaceId());
        assertTrue(ads.get(1).getInfo().isExpired());
        // An unknown space gives ERROR_SERVER, while a stopped server gives ERROR_NETWORK.
        assertEquals(AdHttpRequest.ERROR_SERVER, request("nowhere").get(0));
        server.stop();
        assertEquals(AdHttpRequest.ERROR_NETWORK, request("space1").get(0));
    }

    @Test
    public void trackingFillsKnownMacrosAndLeavesOthers() throws Exception {
        AdConfig config = new AdConfig(new JSONObject().put("tk", new JSONObject().put("10",
                new org.json.JSONArray().put("http://m/t?v=__VALUE__&x=__X__&y=__Y__&e=__EVENT__&k=__NONE__"))));
        // Event 10 selects the tk list under "10"; __VALUE__, __X__, __Y__ and __EVENT__ are
        // filled from setValue, setPoint and the event number, and __NONE__ is left as is.
        List<String> urls = new TrackReport(10, config).setValue(7).setPoint(3, 4).build();
        assertEquals(List.of("http://m/t?v=7&x=3&y=4&e=10&k=__NONE__"), urls);
        // An event with no tk list builds no URLs.
        assertTrue(new TrackReport(11, config).build().isEmpty());
    }

    @Test
    public void reportsAreKeptWhileTheServerIsDownAndResent() throws Exception {
        List<AdBase> ads = (List<AdBase>) request("space1").get(0);
        // While the server is down the report is kept as a .rep file in the log cache directory;
        // the loop waits up to 2 seconds for it.
        server.setDown(true);
        new EventReporter(ads.get(0).getAdData(), 21, 0, 0).send();
        File kept = null;
        for (int i = 0; i < 100 && kept == null; i++) {
            File[] files = new File(StoragePaths.getLogCacheDir()).listFiles((d, n) -> n.endsWith(".rep"));
            kept = files != null && files.length > 0 ? files[0] : null;
            Thread.sleep(20);
        }
        assertNotNull(kept);
        server.setDown(false);
        ReportQueue.resume();
        // resume has already removed the stored file by the time it returns.
        assertFalse(kept.exists());
        Thread.sleep(300);
        // Two hits carry event 21, the attempt made while the server was down and the resend.
        assertEquals(2, server.hits().stream().filter(h -> h.startsWith("POST /report") && h.contains("\"event\":21")).count());
    }

    @Test
    public void materialsAreCachedUnderTheirHashedName() throws Exception {
        BlockingQueue<File> done = new LinkedBlockingQueue<>();
        String url = server.url() + "/files/p.png";
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onCompleted(String tag, File file) {
                done.add(file);
            }

            @Override
            public void onFailed(String tag, String reason) {
            }
        };
        FileDownloader.getInstance().download(url, StoragePaths.getAdResDir(), "", null, listener);
        File file = done.poll(5, TimeUnit.SECONDS);
        // The cached file's name begins with the hash of its URL.
        assertTrue(file.getName().startsWith(com.ak.base.codec.HashUtils.hash(url)));
        // A second download of the same URL under another tag returns the same file, and the
        // server sees only one GET.
        FileDownloader.getInstance().download(url, StoragePaths.getAdResDir(), "", "again", listener);
        assertEquals(file, done.poll(5, TimeUnit.SECONDS));
        assertEquals(1, server.hits().stream().filter(h -> h.startsWith("GET /files/p.png")).count());
    }
}
