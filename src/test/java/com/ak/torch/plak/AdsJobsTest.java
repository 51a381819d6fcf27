/*
 * Plays through each ad format using the TorchExample host against the sample server folder
 * examples/torch, asserting on the host's log of listener callbacks, view tree, started intents
 * and reported events. setUp starts a new server for each test, and tearDown stops the shared
 * static one. Commands run in order, and later ones act on the ad or view that earlier ones left,
 * so reordering steps changes what tap, show or back reach.
 */
package com.ak.torch.plak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ak.base.utils.DateUtils;
import com.ak.torch.base.config.StoragePaths;
import com.ak.torch.base.data.AdBase;
import com.ak.torch.base.data.AdLoadResult;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.cache.AdCacheManager;
import com.ak.torch.plak.offline.OfflineAdWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import runtime.TorchExample;

@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {
    private TorchExample host;

    @Before
    public void setUp() throws Exception {
        host = TorchExample.startServing(new File("examples/torch"));
    }

    @After
    public void tearDown() {
        TorchExample.server.stop();
    }

    @Test
    public void anInterstitialLoadsShowsInItsDialogIsClickedAndCloses() throws Exception {
        assertTrue(host.run("interstitial banner_1").contains("interstitial onAdLoadSuccess ad-b1"));
        String shown = host.run("show");
        // Showing logs onAdShow, the dialog and event 10; tapping CloseButton logs onAdClose and
        // event 31.
        assertTrue(shown.contains("interstitial onAdShow") && shown.contains("dialog shown"));
        assertTrue(shown.contains("\"event\":10"));
        String closed = host.run("tap CloseButton");
        assertTrue(closed.contains("interstitial onAdClose") && closed.contains("\"event\":31"));
        // The closed ad is loaded and shown again before the click path is exercised.
        host.run("interstitial banner_1");
        host.run("show");
        String clicked = host.run("tap ImageView");
        // A click logs onAdClick and event 21 and opens the landing page.
        assertTrue(clicked.contains("interstitial onAdClick") && clicked.contains("\"event\":21"));
        assertTrue(clicked.contains("started com.ak.torch.shell.landingpage.TorchActivity"));
        String left = host.run("interstitial banner_1 destroy") + host.run("wait 500");
        // Destroying and then waiting 500 ms must report no code 700000; the log is the failure
        // message.
        assertFalse(left, left.contains("\"code\":700000"));
    }

    @Test
    public void nativeAdsLoadOrFallBackOnTheCachedAdAndABannerLoadsAndCloses() throws Exception {
        assertTrue(host.run("native banner_1").contains("native onAdLoaded ad-b1"));
        // With the server down, the second native request answers from the cached ad through
        // onAdLoadedInstantly.
        host.run("down");
        assertTrue(host.run("native banner_1").contains("native onAdLoadedInstantly 1"));
        host.run("up");
        String banner = host.run("banner banner_1");
        assertTrue(banner.contains("banner onAdLoaded") && banner.contains("banner onAdShow"));
        assertTrue(host.run("tree").contains("BannerView"));
        host.run("closebanner");
        // closebanner removes BannerView from the view tree.
        assertFalse(host.run("tree").contains("BannerView"));
    }

    @Test
    public void aSplashShowsWithItsCountdownAndIsClickedAndSkipped() throws Exception {
        String splash = host.run("splash splash_1");
        assertTrue(splash.contains("splash onAdLoadSuccess ad-s1") && splash.contains("splash onAdShow"));
        assertTrue(host.run("tree").contains("SkipCountdownView"));
        String clicked = host.run("tap RelativeLayout");
        assertTrue(clicked.contains("splash onAdClick") && clicked.contains("started com.ak.torch.shell.landingpage.TorchActivity"));
        assertTrue(host.run("tap SkipCountdownView").contains("splash onAdClose"));
        // An unknown space fails, and the wait gives the failure callback time to arrive.
        assertTrue((host.run("splash nothing") + host.run("wait 1000")).contains("splash onAdLoadFailed"));
    }

    @Test
    public void aGdtStyleClickAsksTheClickServerThenDownloadsFromItsLinkOrOpensThePage() throws Exception {
        host.run("splash gdt_app");
        String app = host.run("tap RelativeLayout") + host.run("wait 1000");
        // A click first asks /click with type=1 and the apk as dst, then fetches the apk from that
        // link and opens the installer.
        assertTrue(app.contains("GET /click?type=1&dst=" + TorchExample.server.url() + "/files/game.apk"));
        assertTrue(app.contains("GET /files/game.apk") && app.contains("\"event\":43") && app.contains("started android.intent.action.VIEW content:"));
        String conversion = AdCacheManager.get("ad-g2").getJson().getJSONArray("tk_dl_begin").getString(0);
        // The cached ad's first tk_dl_begin entry must have become a /conv URL with a=5 and a CID
        // followed by digits.
        assertTrue(conversion, conversion.matches(".*/conv\\?a=5&c=CID\\d+"));
        host.run("interstitial gdt_page");
        host.run("show");
        String page = host.run("tap ImageView") + host.run("wait 1000");
        // A page ad asks /click with type=0 and w=256, and the landing page opens on the dst URL.
        assertTrue(page.contains("GET /click?type=0&dst=" + TorchExample.server.url() + "/files/landing.html&w=256"));
        assertTrue(page.contains("started com.ak.torch.shell.landingpage.TorchActivity") && page.contains("\"event\":92"));
        assertEquals(TorchExample.server.url() + "/files/landing.html", host.page.getIntent().getStringExtra("url"));
    }

    @Test
    public void aRewardVideoIsCachedPlayedOnlyClosedAfterItsCountdownAndRewarded() throws Exception {
        assertTrue(host.run("reward reward_1").contains("reward onAdLoadSuccess ad-r1"));
        String play = host.run("rewardshow");
        assertTrue(play.contains("reward onAdVideoPlay") && play.contains("\"event\":81"));
        // Asking whether another ad is ready leaves the playing one in charge of its events.
        assertTrue(host.run("rewardready").contains("reward ready=false"));
        assertTrue(host.run("tree").contains("CloseButtonView (hidden)"));
        assertTrue(host.run("back").contains("page finishing=false"));
        // After 3500 ms the video stops, the close button shows at 31x31, the sound toggle hides,
        // and back closes with the reward.
        assertTrue(host.run("wait 3500").contains("reward onAdVideoStop"));
        String ended = host.run("tree");
        assertTrue(ended.contains("CloseButtonView 31x31") && ended.contains("SoundToggleView (hidden)"));
        assertTrue(host.run("back").contains("reward onAdClose rewarded=true"));
    }

    @Test
    public void aRewardVideoFailingItsMd5IsNotOffered() throws Exception {
        // A reward video whose digest does not match fails to load with 30030003.
        assertTrue(host.run("reward reward_bad").contains("reward onAdLoadFailed 30030003"));
    }

    @Test
    public void offlineAdsAreWrittenForTheirDayAndReadBackOnlyThen() throws Exception {
        host.run("request splash_1");
        AdBase ad = AdCacheManager.get("ad-s1");
        // The image becomes a local file URL, and a valid_date of tomorrow makes the loader find
        // nothing for today.
        ad.getJson().getJSONObject("material").put("contentimg", "file:///sdcard/banner.png");
        ad.getJson().put("valid_date", DateUtils.formatDate("yyyy-MM-dd", 1));
        new OfflineAdWriter(new com.ak.torch.core.factory.TorchAd(ad.getJson()));
        assertEquals(AdLoadResult.Status.FAILED, OfflineSplashLoader.loadOfflineSplash("splash_1").status);
        String today = DateUtils.formatDate("yyyy-MM-dd", 0);
        ad.getJson().put("valid_date", today);
        AdBase todays = new com.ak.torch.core.factory.TorchAd(ad.getJson());
        new OfflineAdWriter(todays);
        // Offline ads are stored per space in a folder named by the offline directory followed
        // directly by the date; one file is written for today.
        File[] written = new File(StoragePaths.getOfflineDir("splash_1") + today).listFiles();
        assertEquals(1, written.length);
        AdLoadResult<TorchNativeSplashAd> read = OfflineSplashLoader.loadOfflineSplash("splash_1");
        assertEquals(read.errorMessage, AdLoadResult.Status.SUCCESS, read.status);
        assertEquals("ad-s1", read.ad.getKey());
        // Another space finds nothing, since offline ads are read per space.
        assertEquals(AdLoadResult.Status.FAILED, OfflineSplashLoader.loadOfflineSplash("other_space").status);
    }
}
