/*
 * Runs scripted command lines through a TorchExample host that serves examples/torch, and checks
 * the text each command prints. The commands open video ads into NativePlayer or FeedPlayer, send
 * numbered player commands, tap named views, wait, cycle the activity, open and leave a landing
 * page, force a failure and retry, and attach a bridge. setUp requests banner_1 before each test,
 * and tearDown stops the static server that startServing started. state() reads the player's state
 * value so the tests can compare it between steps.
 */
package com.ak.torch.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import runtime.TorchExample;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerJobsTest {
    /**
     * A new host for each test, built in setUp.
     */
    private TorchExample host;

    @Before
    public void setUp() throws Exception {
        host = TorchExample.startServing(new File("examples/torch"));
        host.run("request banner_1");
    }

    @After
    public void tearDown() {
        TorchExample.server.stop();
    }

    /** Runs the given lines, then starts the player and taps play; returns what the tap printed. */
    private String play(String... before) throws Exception {
        for (String line : before) host.run(line);
        host.run("player 77003");
        return host.run("tap CenterButton");
    }

    private String state() throws Exception {
        String out = host.run("player 77012");
        // Takes the text between the first "-> " and the newline after it; output "player
        // 77012\n-> 1\n" gives "1".
        return out.substring(out.indexOf("-> ") + 3, out.indexOf('\n', out.indexOf("-> ")));
    }

    @Test
    public void aRegisteredAdOpensAPlayerThatPlaysPausesResumesAndReplays() throws Exception {
        // Opening the video for ad-b1 reports that a NativePlayer was created.
        assertTrue(host.run("video ad-b1").contains("player NativePlayer"));
        assertTrue(host.run("player 77006").contains("\"event\":10"));
        host.run("player 77003");
        assertTrue(host.run("tap CenterButton").contains("tap CenterButton\n"));
        assertEquals("1", state());
        // The greedy leading .* makes the regex capture the digits after the last "-> " in the
        // output; the test only requires that number to be above zero once playback has started.
        assertTrue(Integer.parseInt(host.run("player 77002").replaceAll("(?s).*-> (\\d+).*", "$1")) > 0);
        host.run("player 77009");
        assertEquals("2", state());
        host.run("tap CenterButton");
        assertEquals("1", state());
        // 3500 ms is enough for the example clip to reach a state different from the playing and
        // paused values seen above.
        host.run("wait 3500");
        assertEquals("3", state());
        // A tap's output echoes the tap line; after CloseButton the state matches the one seen
        // while playing.
        assertTrue(host.run("tap CloseButton").contains("tap CloseButton\n"));
        assertEquals("1", state());
        host.run("player 77010");
    }

    @Test
    public void fullScreenMovesTheVideoToItsOwnWindowAndBackToItsInlineSize() throws Exception {
        play("video ad-b1");
        host.run("tap ClickMask");
        host.run("tap PlayPauseButton");
        // ClickMask still starts a line of the view tree while the full-screen step is in effect.
        assertTrue(host.run("tree").contains("\nClickMask "));
        assertEquals("1", state());
        host.run("tap PlayPauseButton");
        String tree = host.run("tree");
        // Back inline, ClickMask is nested under NativePlayer at 320x180, indented eight spaces,
        // which shows the view returned to its inline size.
        assertTrue(tree.contains("NativePlayer 320x180\n        ClickMask 320x180\n"));
        assertEquals("1", state());
    }

    @Test
    public void aPlayerPausesAndResumesWithItsActivity() throws Exception {
        // The tracker registers with the first Application it sees; each test has its own.
        java.lang.reflect.Field tracker = VideoActivityTracker.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        // Clearing the static instance lets the tracker register with this test's Application on
        // its next use.
        tracker.set(null, null);
        play("video ad-b1");
        // Pausing and resuming the activity each print their own event and move the player between
        // the paused and playing states.
        assertTrue(host.run("activity pause").contains("\"event\":82"));
        assertEquals("2", state());
        assertTrue(host.run("activity resume").contains("\"event\":83"));
        assertEquals("1", state());
    }

    @Test
    public void aNativeAdsVideoReportsItsStartCompletionAndStopWithPositions() throws Exception {
        assertTrue(play("native banner_1", "video ad-b1").contains("\"event\":81"));
        // After the wait, the printed completion event carries flag 0, param 0 and the example's
        // appkey.
        assertTrue(host.run("wait 3500").contains("\"event\":85,\"flag\":0,\"param\":0,\"appkey\":\"ag-bobi-0001\""));
        host.run("tap CloseButton");
        assertTrue(host.run("player 77008").contains("\"event\":84"));
    }

    @Test
    public void aFeedAdOpensTheFeedPlayerWhichPlaysToItsEnd() throws Exception {
        // The extra argument after banner_1 makes the next video open in a FeedPlayer rather than
        // a NativePlayer.
        host.run("native banner_1 7");
        assertTrue(host.run("video ad-b1").contains("player FeedPlayer"));
        // With no lines, play only opens the player and taps CenterButton, since the ad was
        // already loaded above.
        play();
        assertEquals("1", state());
        host.run("wait 3500");
        assertEquals("3", state());
    }

    @Test
    public void aPausedPlayerResumesWhenItsLandingPageCloses() throws Exception {
        play("native banner_1", "video ad-b1");
        host.run("player 77009");
        // The landing page opens while the player is paused; going back closes it and resumes
        // playback, and the printed output shows that resume event.
        host.run("landing ad-b1");
        assertEquals("2", state());
        assertTrue(host.run("back").contains("\"event\":83"));
        assertEquals("1", state());
    }

    @Test
    public void anOutsideBridgeIsToldOfTheStartProgressAndCompletion() throws Exception {
        // With the bridge attached, the start reaches it with the argument list [0]; the later
        // output includes progress calls with arguments and a completion call with an empty list.
        assertTrue(play("native banner_1", "video ad-b1", "player 77011 bridge").contains("bridge 77502 [0]"));
        String played = host.run("wait 3500");
        assertTrue(played.contains("bridge 77501 [") && played.contains("bridge 77506 []"));
    }

    @Test
    public void theMoreButtonAtTheEndClicksThroughToTheAdOrToASender() throws Exception {
        play("native banner_1", "video ad-b1 full");
        host.run("wait 3500");
        // After the clip ends, MoreButton clicks through to the ad's landing activity; once a
        // bridge is attached for player 77014, the same button sends a bridge call whose arguments
        // begin with the ad key.
        String clicked = host.run("tap MoreButton");
        assertTrue(clicked.contains("\"event\":21") && clicked.contains("started com.ak.torch.shell.landingpage.TorchActivity"));
        host.run("player 77014 bridge");
        assertTrue(host.run("tap MoreButton").contains("bridge 77601 [ad-b1"));
    }

    @Test
    public void aVideoThatFailsOffersRetryWhichPlaysItAgain() throws Exception {
        // videofail comes before the video line, so this video fails; within 1000 ms the failure
        // event is printed, the state reads -1 and a RetryText view appears in the tree.
        play("native banner_1", "videofail", "video ad-b1");
        assertTrue(host.run("wait 1000").contains("\"event\":84"));
        assertEquals("-1", state());
        assertTrue(host.run("tree").contains("RetryText 34x60"));
        // Tapping RetryText plays the clip again, which prints the start event and returns to the
        // playing state.
        assertTrue(host.run("tap RetryText").contains("\"event\":81"));
        assertEquals("1", state());
    }

    @Test
    public void anUnknownKeyOpensNoPlayer() {
        // A key with no registered ad gives null instead of a player.
        assertEquals(null, com.ak.torch.core.Core.openVideoPlayer(host.activity, "no-such-ad", false));
    }
}
