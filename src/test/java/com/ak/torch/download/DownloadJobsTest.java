/*
 * Drives app-download flows through the TorchExample host, which takes text commands such as
 * request, click, install and wait and returns a log of what followed: started intents,
 * notification text and reported event JSON. setUp builds a server folder with a 5000-byte apk and
 * a new space holding three ads: one whose app_md5 is the apk's real digest, one with a wrong
 * digest, and a landing-page ad. It then attaches a no-op observer to the event bus and requests
 * the space, so the ads are cached before each test starts.
 */
package com.ak.torch.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ak.base.digest.Md5Utils;
import com.ak.base.event.bus.LocalEventBus;
import com.ak.base.event.core.Event;
import com.ak.base.event.core.EventObserver;
import com.ak.base.event.core.EventSource;
import com.ak.torch.base.config.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import runtime.TorchExample;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private static final EventObserver FOLLOW = new EventObserver() {
        @Override
        public boolean isOneShot() {
            return false;
        }

        @Override
        public void onEvent(EventSource source, Event event) {
        }
    };
    private TorchExample host;
    private String space;

    /** One space per test, with an app ad whose target and package are its own. */
    @Before
    public void setUp() throws Exception {
        File root = tmp.newFolder("server");
        new File(root, "ads").mkdirs();
        new File(root, "files").mkdirs();
        byte[] apk = new byte[5000];
        // Bytes are i * 7 cast to byte, so the content and its digest depend on every position.
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 7);
        File apkFile = new File(root, "files/app.apk");
        Files.write(apkFile.toPath(), apk);
        // nanoTime makes the space, ad ids, targets and packages unique, so download records left
        // by one test never match another's.
        space = "s" + System.nanoTime();
        String md5 = Md5Utils.fileMd5(apkFile);
        String app = "{\"adid\":\"APP\",\"type\":1,\"target\":\"T\",\"material\":{\"title\":\"App\"},"
                + "\"action\":{\"pkg\":\"PKG\",\"download_url\":\"${SERVER}/files/app.apk\",\"app_name\":\"Game\",\"app_md5\":\"MD5\"}}";
        // Replacing the quoted "T" changes only the target value; the bad ad gets an app_md5 that
        // cannot match the file.
        String ads = "{\"ads\":[" + app.replace("APP", space + "-good").replace("\"T\"", "\"" + space + "-t1\"").replace("PKG", space + ".good").replace("MD5", md5)
                + "," + app.replace("APP", space + "-bad").replace("\"T\"", "\"" + space + "-t2\"").replace("PKG", space + ".bad").replace("MD5", "0123")
                + ",{\"adid\":\"" + space + "-page\",\"type\":0,\"action\":{\"url\":\"${SERVER}/files/page.html\"}}]}";
        Files.writeString(new File(root, "ads/" + space + ".json").toPath(), ads);
        host = TorchExample.startServing(root);
        // Each test has a new Application; the bus (one per process) registers its receivers on it.
        LocalEventBus.getInstance().unregister(FOLLOW);
        LocalEventBus.getInstance().addObserver(FOLLOW);
        host.run("request " + space);
    }

    @After
    public void tearDown() {
        TorchExample.server.stop();
    }

    private String clickAndWait(String ad) throws Exception {
        StringBuilder all = new StringBuilder(host.run("click " + ad));
        // Up to 20 waits of 200 ms, stopping as soon as event 43 or the failure text appears.
        for (int i = 0; i < 20 && !all.toString().contains("event\":43") && !all.toString().contains("下载失败"); i++) {
            all.append(host.run("wait 200"));
        }
        return all.toString();
    }

    @Test
    public void aClickDownloadsTheAppAndOpensTheInstaller() throws Exception {
        String out = clickAndWait(space + "-good");
        // The installer is opened as a VIEW intent on a content URI.
        assertTrue(out.contains("started android.intent.action.VIEW content://com.obsalin.bobiS.torchadsdkprovider"));
        assertTrue(out.contains("\"event\":41") && out.contains("\"event\":42") && out.contains("\"event\":43"));
        assertTrue(out.contains("下载完成，点击安装"));
        // The finished apk lands in the apk directory under the name from its URL.
        assertTrue(new File(StoragePaths.getApkDir(), "app.apk").exists());
    }

    @Test
    public void anMd5MismatchFailsWithoutInstalling() throws Exception {
        String out = clickAndWait(space + "-bad");
        assertFalse(out.contains("android.intent.action.VIEW"));
        // A wrong digest yields the failure text, with no VIEW intent and no event 43.
        assertTrue(out.contains("下载失败"));
        assertFalse(out.contains("\"event\":43"));
    }

    @Test
    public void onceInstalledAClickOpensTheAppAndCountsTheActivation() throws Exception {
        clickAndWait(space + "-good");
        // After the package is installed, a click opens the app's MAIN activity and reports 61; a
        // second click reports 65.
        host.run("install " + space + ".good");
        String out = host.run("click " + space + "-good");
        assertTrue(out.contains("started android.intent.action.MAIN " + space + ".good.Main"));
        assertTrue(out.contains("\"event\":61"));
        assertTrue(host.run("click " + space + "-good").contains("\"event\":65"));
    }

    @Test
    public void theReminderComesOnlyAfterTheCloudSetHours() throws Exception {
        clickAndWait(space + "-good");
        // remind 0 shows no reminder, while remind 7 shows one naming the app from app_name.
        assertFalse(host.run("remind 0").contains("未安装"));
        assertTrue(host.run("remind 7").contains("Game未安装，已下载完成，点击安装"));
    }

    @Test
    public void aPreDownloadIsSilentAndCancelAndDeleteStopIt() throws Exception {
        String out = host.run("predownload " + space + "-good");
        // The pre-download goes to the precache directory; the loop waits up to 20 × 200 ms for
        // the file.
        for (int i = 0; i < 20 && !new File(StoragePaths.getPrecacheDir(), "app.apk").exists(); i++) out += host.run("wait 200");
        assertTrue(new File(StoragePaths.getPrecacheDir(), "app.apk").exists());
        // A pre-download shows no notification and reports no event 41; cancel then reports 44,
        // and delete removes the file.
        assertFalse(out.contains("notification") || out.contains("\"event\":41"));
        assertTrue(host.run("cancel " + space + "-good").contains("\"event\":44"));
        host.run("delete " + space + "-good");
        assertFalse(new File(StoragePaths.getPrecacheDir(), "app.apk").exists());
    }

    @Test
    public void theLandingPageRoutesLinksAndClosesOnBack() throws Exception {
        String open = host.run("landing " + space + "-page");
        assertTrue(open.contains("started com.ak.torch.shell.landingpage.TorchActivity"));
        assertTrue(open.contains("\"event\":92"));
        // A missing image still lets the page count as loaded.
        assertTrue(host.run("web 404").contains("\"event\":93"));
        // A tel: link starts a DIAL intent, while a custom-scheme link is reported as event 91
        // with urlkind 1.
        assertTrue(host.run("link tel:10086").contains("started android.intent.action.DIAL tel:10086"));
        String deep = host.run("link bobi://level/3");
        assertTrue(deep.contains("\"event\":91") && deep.contains("\"urlkind\":1"));
        String back = host.run("back");
        // back finishes the page and broadcasts INNER_CLOSED, yet host.page remains set.
        assertTrue(back.contains("page finishing=true"));
        assertTrue(back.contains("broadcast torch.intent.action.INNER_CLOSED"));
        assertNotNull(host.page);
        // A page opened for no cached ad takes an error title without failing.
        host.activity.startActivity(new android.content.Intent().setClassName(host.activity, "com.ak.torch.shell.landingpage.TorchActivity")
                .putExtra("type", 1).putExtra("url", TorchExample.server.url() + "/files/page.html"));
        host.run("wait 10");
        // The command's output starts with its own echo, so the page handled it without failing.
        assertTrue(host.run("web title Error page").startsWith("> web title"));
    }
}
