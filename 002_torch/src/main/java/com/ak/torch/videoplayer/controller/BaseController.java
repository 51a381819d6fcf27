/*
 * Reports player events and ad clicks to the host's AdView, looking it up through getAdData() on
 * every call so that nothing is reported once it returns null. The constructor registers the
 * object for seven player event types and then calls the subclass's init(). Position updates feed
 * lastPosition, which onBackwardSeek compares against. Touch points recorded by recordTouchPoint
 * are later passed to handleAdClick, which sends the click through the host's PlayerEventSender
 * when one is set and otherwise through AdView.performClick.
 */
package com.ak.torch.videoplayer.controller;

import android.app.Activity;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.ak.base.log.Logger;
import com.ak.torch.base.view.AdView;
import com.ak.torch.videoplayer.PlayerEventSender;
import com.ak.torch.videoplayer.controls.ClickMask;
import com.ak.torch.videoplayer.core.Player;
import com.ak.torch.videoplayer.host.PlayerHost;
import com.ak.torch.videoplayer.host.VideoEventListener;

/**
 * Forwards player events to the ad context and handles clicks on the ad.
 */
public abstract class BaseController implements VideoEventListener, Player.StateListener, Player.BufferListener,
        Player.CommandListener, Player.SeekListener, Player.PositionListener, Player.SizeChangeListener,
        Player.VolumeListener {
    protected PlayerHost player = null;

    /**
     * These hold the last ACTION_DOWN and ACTION_UP coordinates. Both stay null until such an
     * event is recorded, and handleAdClick passes them on as they are.
     */
    private Point downPoint = null, upPoint = null;

    public BaseController(PlayerHost host) {
        this.player = host;
        Player events = player.getEventHub();
        events.addListener((Player.SizeChangeListener) this);
        events.addListener((Player.PositionListener) this);
        events.addListener((Player.SeekListener) this);
        events.addListener((Player.BufferListener) this);
        events.addListener((Player.VolumeListener) this);
        events.addListener((Player.StateListener) this);
        events.addListener((Player.CommandListener) this);
        // init() runs inside this constructor, before a subclass's own field initializers and
        // constructor body. Any value it assigns to a subclass field that has an initializer is
        // therefore overwritten afterwards.
        init();
    }

    protected abstract void init();

    @Override
    public void release() {

    }

    /**
     * The view passed to the ad is the ClickMask, or null when there is none; the false and 0
     * arguments are passed as they stand.
     */
    public final void attachView() {
        AdView ad = player.getAdData();
        if (null != ad) {
            ad.attachView(getVideoView(), false, 0);
        }
    }

    /**
     * Returns the ClickMask, or null when the holder has none. Callers pass this result
     * straight to the ad context.
     */
    private View getVideoView() {
        View videoView = null;
        ClickMask clickMask = player.getComponents().getClickMask();
        if (null != clickMask) {
            videoView = clickMask;
        }
        return videoView;
    }

    private void reportResume(int position) {
        AdView ad = player.getAdData();
        if (null != ad) {
            ad.reportVideoEvent(83, position, 0);
        }
    }

    private void reportStop(int position) {
        AdView ad = player.getAdData();
        if (null != ad) {
            ad.reportVideoEvent(84, position, 0);
        }
    }

    /**
     * Holds the most recent playback position. It starts at 0, so onBackwardSeek reports nothing
     * until a positive position has been received.
     */
    private int lastPosition = 0;

    @Override
    public final void onPositionChanged(int curPosition, int totalDuration, int percent) {
        this.lastPosition = curPosition;
    }

    @Override
    public void onStateChanged(int state) {
        // State 0 is reported as video event 81 with the video view. Any other state is passed on as
        // event 83 carrying the state value itself.
        if (state == 0) {
            AdView ad = player.getAdData();
            if (null != ad) {
                ad.reportVideoEvent(getVideoView(), 81, 0, 0);
            }
        } else {
            reportResume(state);
        }
    }

    @Override
    public final void onVolumeChanged(int position) {
        AdView ad = player.getAdData();
        if (null != ad) {
            ad.reportVideoProgress(position);
        }
    }

    @Override
    public final void onBufferChanged(int position) {
        AdView ad = player.getAdData();
        if (null != ad) {
            ad.reportVideoEvent(82, position, 0);
        }
    }

    @Override
    public final void onPlayCommand(int position) {
        reportResume(position);
    }

    @Override
    public final void onStopCommand(int position) {
        reportStop(position);
    }

    @Override
    public final void onSeekRequest(int duration) {
        AdView ad = player.getAdData();
        if (null != ad) {
            ad.reportVideoEvent(getVideoView(), 85, duration, 0);
        }
    }

    /**
     * Example: after onPositionChanged(5000, ...), onBackwardSeek(3000) reports event 84 at 3000,
     * while onBackwardSeek(6000) or onBackwardSeek(5000) reports nothing.
     */
    @Override
    public final void onBackwardSeek(int position) {
        if (position < this.lastPosition) {
            reportStop(position);
        }
    }

    /**
     * Only ACTION_DOWN and ACTION_UP are kept, with coordinates truncated to int. Other actions
     * leave both points as they were, and the result is always false.
     */
    protected final boolean recordTouchPoint(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.downPoint = new Point((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            this.upPoint = new Point((int) event.getX(), (int) event.getY());
        }
        return false;
    }

    protected final void handleAdClick(View view) {
        Activity activity = player.getActivity();
        if (null == activity) {
            return;
        }

        AdView ad = player.getAdData();
        if (null == ad) {
            return;
        }

        // The ad view is reset before either click route runs, including when an event sender
        // takes the click.
        ad.resetView();

        // When an event sender is set, it takes the click, and performClick is skipped. The return
        // also skips the unhooked log below.
        PlayerEventSender eventSender = player.getEventSender();
        if (null != eventSender) {
            eventSender.dispatchEvent(ad.getAdId(), activity, view, downPoint, upPoint);
            Logger.debug("Player ad click:hooked\nkey:" + ad.getAdId()
                    + "\nactivity:" + activity
                    + "\nview:" + view
                    + "\ndownPoint:" + downPoint
                    + "\nupPoint:" + upPoint);
            return;
        }

        // getAdData() is read again here rather than reusing ad.
        AdView currentContext = player.getAdData();
        if (null != currentContext) {
            currentContext.performClick(activity, view, downPoint, upPoint);
        }

        Logger.debug("Player ad click:unhooked\nkey:" + ad.getAdId()
                + "\nactivity:" + activity
                + "\nview:" + view
                + "\ndownPoint:" + downPoint
                + "\nupPoint:" + upPoint);
    }
}
