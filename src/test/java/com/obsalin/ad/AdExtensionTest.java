/*
 * Exercises NativeExtension's ad functions through AneRunner. initAd picks the network by number.
 * A banner is added to the decor view and can be closed, hidden and shown again. An interstitial
 * shows only after it has been fetched. The torch banner and interstitial are served by an
 * AdServer over examples/torch, and the VIP dialog acts on its buttons. setUp clears the static
 * BaiduAdUtils and QihooAdUtils instances and closes any banner so the decor child count starts
 * from a known value.
 */
package com.obsalin.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import com.ak.torch.base.config.SdkConfig;

import runtime.AneRunner;
import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdExtensionTest {
    /**
     * A file URI built from the absolute path of the example thumbnail, so the dialog can load the
     * image whatever the working directory is.
     */
    private static final String IMAGE = Uri.fromFile(new File("examples/thumb.png").getAbsoluteFile()).toString();
    private AneRunner air;

    @Before
    public void setUp() throws Exception {
        // The utilities keep the first Activity they get; each test starts its own runtime.
        for (Class<?> utils : new Class<?>[] {BaiduAdUtils.class, QihooAdUtils.class}) {
            // The two classes name their static field differently, so the field name is chosen by
            // class.
            Field instance = utils.getDeclaredField(utils == BaiduAdUtils.class ? "baiduAdUtils" : "qihooAdUtils");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        air = AneRunner.start(NativeExtension.class.getName(), "");
        air.call("closeBanner");
    }

    private ViewGroup decor() {
        return (ViewGroup) air.activity.getWindow().getDecorView();
    }

    @Test
    public void bannerSlidesOntoTheDecorViewAndItsButtonClosesIt() throws Exception {
        int children = decor().getChildCount();
        assertEquals("true", air.call("initAd", 2));
        air.events.clear();
        air.call("iniBanner");
        // Showing the banner adds exactly one child to the decor view and reports
        // "nativeCallbackClose 2".
        assertEquals(children + 1, decor().getChildCount());
        assertEquals(Collections.singletonList("nativeCallbackClose 2"), air.events);
        // Saves a screenshot of the banner to target/banner.png; nothing here checks it.
        air.lifecycle("screenshot", Collections.singletonList("target/banner.png"));
        air.events.clear();
        // A tap at 290,35 lands on the banner's close button, which reports "nativeCallbackClose
        // 1" and removes the added child.
        air.lifecycle("tap", Arrays.asList("290", "35"));
        assertEquals(Collections.singletonList("nativeCallbackClose 1"), air.events);
        assertEquals(children, decor().getChildCount());
    }

    @Test
    public void closedBannerShowsAgainAndUnknownTypeKeepsTheNetwork() throws Exception {
        // Before any initAd, showBanner answers "false".
        assertEquals("false", air.call("showBanner"));
        air.call("initAd", 2);
        air.call("iniBanner");
        View container = air.activity.findViewById(R.id.rl_container);
        air.call("closeBanner");
        // Closing hides the container as GONE rather than removing it, so showBanner can make the
        // same view visible again.
        assertEquals(View.GONE, container.getVisibility());
        // initAd with 9 still answers "true", and the banner set up earlier still shows
        // afterwards.
        assertEquals("true", air.call("initAd", 9));
        assertEquals("true", air.call("showBanner"));
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void interstitialShowsOnlyOnceLoadedAndCloses() throws Exception {
        air.call("initAd", 2);
        air.call("initInterstitial");
        ShadowDialog.reset();
        air.call("showInterstitial");
        // showInterstitial before getInterstitial opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        air.call("getInterstitial");
        air.call("showInterstitial");
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        air.call("closeInterstitial");
        assertFalse(ad.isShowing());
        // The dialog functions each answer "true"; this loop checks nothing else about them.
        for (String key : new String[] {"initDialog", "showDialog", "closeDialog"}) {
            assertEquals("true", air.call(key));
        }
    }

    @Test
    public void torchBannerAndInterstitialShowThroughTheQihooNetwork() throws Exception {
        AdServer server = new AdServer(new File("examples/torch"));
        // The static server URL points the SDK at the local AdServer; the server is stopped in
        // finally even when an assertion fails.
        SdkConfig.serverUrl = server.url();
        try {
            int children = decor().getChildCount();
            assertEquals("true", air.call("initAd", 1));
            air.events.clear();
            air.call("iniBanner");
            // The wait gives the banner request time to finish before the decor is checked.
            air.lifecycle("wait", Collections.singletonList("1000"));
            assertEquals(children + 1, decor().getChildCount());
            assertEquals("nativeCallbackClose 2", air.events.get(0));
            air.events.clear();
            air.lifecycle("press", Collections.singletonList("CloseButton"));
            assertEquals(Collections.singletonList("nativeCallbackClose 1"), air.events);
            // After CloseButton the banner's container stays in the decor view but holds no
            // children.
            assertEquals(0, ((ViewGroup) decor().getChildAt(children)).getChildCount());

            air.call("initInterstitial");
            ShadowDialog.reset();
            air.call("getInterstitial");
            air.lifecycle("wait", Collections.singletonList("1000"));
            air.call("showInterstitial");
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // The server has logged a request for the interstitial_1 ad space.
            assertTrue(server.hits().stream().anyMatch(hit -> hit.contains("\"adspaceid\":\"interstitial_1\"")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void vipDialogShowsItsImageAndEachButtonActs() throws Exception {
        assertEquals("true", air.call("showVipDialog", IMAGE));
        Dialog vip = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) vip.findViewById(R.id.iv_ad)).getDrawable());
        // An application window on the activity, so its buttons get touches.
        assertEquals(android.view.WindowManager.LayoutParams.TYPE_APPLICATION, vip.getWindow().getAttributes().type);
        air.events.clear();
        // The VIP button closes the dialog and sends "vipDialog vip"; the close button on a second
        // dialog closes it without sending any event.
        vip.findViewById(R.id.bt_vip).performClick();
        assertFalse(vip.isShowing());
        assertEquals(Collections.singletonList("vipDialog vip"), air.events);

        air.call("showVipDialog", IMAGE);
        vip = ShadowDialog.getLatestDialog();
        air.events.clear();
        vip.findViewById(R.id.bt_close).performClick();
        assertFalse(vip.isShowing());
        assertTrue(air.events.isEmpty());
    }
}
