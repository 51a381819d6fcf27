/*
 * Drives a VideoPlayerView under Robolectric against a ShadowMediaPlayer clip and records its
 * callbacks as strings. It then checks their order: render start, then pause, then resume after
 * the activity's pause/resume cycle, then stop, and finally completion after replay. AppThreads is
 * set up with the activity before the view is built. The clip is registered under the same URL the
 * view is given. The play helper moves virtual time forward so the clip's scheduled events and its
 * completion fire.
 */
package com.ak.torch.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.ak.base.app.AppThreads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerViewTest {
    /**
     * Works in whole 100 ms steps and rounds ms up to the next step, so play(500) runs five steps
     * and play(2500) twenty-five. Each step sleeps 20 ms of real time and then idles the main
     * looper by 100 ms of virtual time.
     */
    private static void play(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void aVideoRendersStopsAndPlaysAgainToTheEnd() throws Exception {
        org.robolectric.android.controller.ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        AppThreads.init(activity);
        String url = "http://127.0.0.1/clip.mp4";
        // A 1500 ms duration with a 50 ms preparation delay; the expected "render 1500" below is
        // this duration passed through onRenderStart.
        ShadowMediaPlayer.MediaInfo clip = new ShadowMediaPlayer.MediaInfo(1500, 50);
        clip.scheduleInfoAtOffset(10, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // Keyed by the DataSource the view builds from the same URL; without this entry the shadow
        // player has no media to play for that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(url)), clip);
        // A thread-safe list, so callback appends and the test's reads and asserts cannot
        // interfere.
        List<String> events = new CopyOnWriteArrayList<>();
        VideoPlayerView view = new VideoPlayerView(activity, url, new PlayerViewCallback() {
            public void onError(int position) { events.add("error"); }
            public void onRenderStart(int position, int duration) { events.add("render " + duration); }
            public void onPause(int position) { events.add("pause"); }
            // Progress ticks are not recorded, so the exact event lists asserted below do not
            // depend on how many ticks fire.
            public void onProgress(int position, int duration) { }
            public void onResume(int position) { events.add("resume"); }
            public void onComplete(int position) { events.add("complete"); }
            public void onStop() { events.add("stop"); }
        });
        activity.setContentView(view);
        view.start();
        play(500);
        // Only the render event fires within 500 ms of a 1500 ms clip.
        assertEquals(List.of("render 1500"), events);
        // A paused video goes on when its activity comes back.
        view.pause();
        play(300);
        // Cycles the activity through pause and resume; the "resume" event must come from this
        // cycle, because the test never resumes the view directly.
        screen.pause().resume();
        play(300);
        assertEquals(List.of("render 1500", "pause", "resume"), events);
        view.stop();
        play(300);
        assertEquals("stop", events.get(events.size() - 1));
        view.replay();
        // 2500 ms is longer than the 1500 ms clip, so the replay must reach its end and report
        // completion.
        play(2500);
        assertTrue(events.contains("complete"));
    }
}
