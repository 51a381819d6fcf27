/*
 * Runs a repeating one-second timer against one view and pings viewability at most once per
 * attach. attach() stops any earlier timer first, so a monitor watches at most one view at a time.
 * stop() unregisters the timer from TimerManager and drops it.
 */
package com.ak.torch.core.track;

import android.graphics.Rect;
import android.view.View;

import com.ak.base.timer.RepeatTask;
import com.ak.base.timer.TimerManager;
import com.ak.torch.base.data.AdConfig;
import com.ak.torch.core.report.TrackReport;

/**
 * Watches a video ad's view once a second while attached: the first time at least half of it is
 * on screen, its viewability monitors (event 100) are pinged.
 */
public class VideoProgressMonitor {
    private final AdConfig config;
    private RepeatTask timer;

    public VideoProgressMonitor(AdConfig config) {
        this.config = config;
    }

    /** view may be null: nothing is watched then. */
    public VideoProgressMonitor attach(final View view) {
        stop();
        if (view == null) {
            return this;
        }
        timer = new RepeatTask() {
            // The flag belongs to each timer, so a new attach can send again.
            private boolean sent;

            @Override
            protected void onTick() {
                Rect visible = new Rect();
                if (!sent && view.getGlobalVisibleRect(visible)
                        && visible.width() * visible.height() * 2 >= view.getWidth() * view.getHeight()) {
                    sent = true;
                    new TrackReport(100, config).send();
                }
            }
        };
        timer.setDelay(1000);
        timer.setInterval(1000);
        timer.start();
        TimerManager.getInstance().add(timer);
        return this;
    }

    public void stop() {
        if (timer != null) {
            TimerManager.getInstance().remove(timer);
            timer = null;
        }
    }
}
