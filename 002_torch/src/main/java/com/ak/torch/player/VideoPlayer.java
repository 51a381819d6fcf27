/*
 * Drives one MediaPlayer through a private state machine and reports playback to a PlayerCallback.
 * Public controls post a PlayerTask to TaskExecutor and check released again inside it, while
 * MediaPlayer's listener callbacks arrive directly on this object; the state, the positions and
 * the progress task are changed under the lock on this instance. play() prepares asynchronously
 * with pendingStart set, so onPrepared starts playback, and onInfo moves the state to STARTED when
 * rendering begins. A Timer reports progress about once a second, and release() ends everything
 * with the state left at ERROR.
 */
package com.ak.torch.player;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Surface;

import com.ak.base.app.AppThreads;
import com.ak.base.log.Logger;
import com.ak.exec.TaskExecutor;
import com.ak.exec.task.PlayerTask;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放器
 */
public final class VideoPlayer implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener {

    // state after an error reset
    private static final int STATE_IDLE = 0;
    // state before the first prepare
    private static final int STATE_INITIAL = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    static final int STATE_STARTED = 4;
    static final int STATE_PAUSED = 6;
    private static final int STATE_STOPPED = 7;
    private static final int STATE_PLAYBACK_COMPLETED = 8;
    private static final int STATE_SUSPENDED = 9;
    private static final int STATE_ERROR = -1;
    /**
     * Set to null by release(); after that, the posted tasks return early because released is set.
     */
    MediaPlayer mediaPlayer;
    private Surface renderSurface;
    /**
     * Set once by release() and never cleared; it is checked by the posted tasks and by
     * onPrepared, onBufferingUpdate, onCompletion and onError.
     */
    boolean released = false;
    /**
     * Kept so that recoverFromError can set the same source again after a reset.
     */
    private String url = "";
    private PlayerCallback listener;
    /**
     * Last known playback position, updated by the progress ticks, pause, stop, render start and
     * release; resume seeks to it, and a prepare from IDLE copies it into seekPosition.
     */
    private int position = 0;
    /**
     * Where the next start seeks to. seekAndStart sets it back to 0 after each successful start,
     * so a nonzero value only survives until the first start after an error reset.
     */
    private int seekPosition = 0;
    private int duration = 0;
    /**
     * Tells onPrepared to start playback as soon as preparation finishes; pause or stop during
     * PREPARING clears it.
     */
    private boolean pendingStart = false;
    private int state = STATE_INITIAL;
    private Timer timer = new Timer();
    private TimerTask progressTask = null;
    /**
     * Milliseconds between progress checks; the first check runs with no delay.
     */
    private int progressInterval = 1000;
    /**
     * Position seen at the previous progress tick; a tick that reads the same value reports
     * nothing.
     */
    private int lastPosition = 0;
    /**
     * Set by onCompletion and cleared when a start reaches STARTED; it is read only in
     * onCompletion.
     */
    private boolean completed = false;

    /**
     * Creates the MediaPlayer and registers this object for the six listener interfaces it
     * implements, so every MediaPlayer event lands on the callbacks below; the surface and the
     * data source are set later.
     */
    public VideoPlayer(PlayerCallback callback) {
        this.listener = callback;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
        }
    }

    /**
     * 设置Surface用于渲染
     */
    public final void setSurface(final SurfaceTexture surface) {
        String type = surface == null ? "null" : "surface";
        // Runs on the executor thread. A null texture detaches the output; otherwise a new Surface
        // wraps it on each call, and the one it replaces is released.
        TaskExecutor.getInstance().execute(new PlayerTask("player_setSurface_" + type, 99) {
            @Override
            @RequiresApi(api = 14)
            public final void run() {
                if (released) {
                    return;
                }
                try {
                    Surface replaced = renderSurface;
                    renderSurface = surface == null ? null : new Surface(surface);
                    mediaPlayer.setSurface(renderSurface);
                    if (replaced != null) {
                        replaced.release();
                    }
                    Logger.debug("Player set surface");
                } catch (Throwable t) {
                    recoverFromError(Log.getStackTraceString(t));
                }
            }
        });
    }

    /**
     * 设置播放视频url
     *
     * @param url 视频地址
     */
    public final boolean setDataSource(String url) {
        // Runs on the caller's thread and leaves state untouched; it returns false if the reset or
        // the set throws an IOException or IllegalStateException, yet the url is still stored for
        // recoverFromError to retry.
        this.url = url;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(AppThreads.getContext(), Uri.parse(url));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // No released check is made here, so size changes are always forwarded.
        listener.onVideoSize(width, height);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // This is the only place where PREPARED becomes STARTED; a rendering start seen in any
        // other state reports nothing.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            if (state == STATE_PREPARED) {
                state = STATE_STARTED;
                this.position = mp.getCurrentPosition();
                listener.onRenderStart(position, mp.getDuration());
            }
        } else if (what != MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            Logger.debug("onInfo \u2014\u2014> what：" + what);
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        final int w = mp.getVideoWidth();
        final int h = mp.getVideoHeight();
        Logger.debug("Player has prepared,width: " + w + " height: " + h);
        int stateAfterPrepare = -1;
        // Only a prepare requested by prepareInternal is accepted: if the state is no longer
        // PREPARING, for example after an error reset moved it to IDLE, the result is dropped.
        synchronized (this) {
            if (released) {
                return;
            }
            if (state != STATE_PREPARING) {
                return;
            }
            // Captured here so the progress task can skip the tick that lands exactly on the end.
            duration = mp.getDuration();
            state = STATE_PREPARED;
            stateAfterPrepare = state;
            // If pause or stop cleared pendingStart, the player simply stays PREPARED until play()
            // starts it from there.
            if (pendingStart) {
                pendingStart = false;
                // startIfReady from PREPARED calls startFrom, which itself never sets STARTED; if
                // starting fails, recoverFromError moves the state to IDLE or ERROR instead.
                startIfReady(null);
                stateAfterPrepare = state;
            }
        }
        if (stateAfterPrepare == STATE_STARTED) {
            completed = false;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (released) {
            return;
        }
        listener.onBuffering(percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The listener hears about completion before the released check is made.
        listener.onComplete(mp.getCurrentPosition());
        synchronized (this) {
            if (released) {
                return;
            }
            // Stops the progress ticks; from PLAYBACK_COMPLETED the next play() restarts at 0.
            cancelProgressTask();
            state = STATE_PLAYBACK_COMPLETED;
        }
        if (completed) {
            return;
        }
        completed = true;
    }

    /**
     * Called with the lock held, by startIfReady. From IDLE, reached after an error reset, it
     * copies position into seekPosition so that the restart resumes where playback failed; e.g. an
     * error at 12000 ms makes the prepared start seek to 12000. Any state other than IDLE, INITIAL
     * or STOPPED returns -1 without preparing.
     */
    private int prepareInternal() {
        synchronized (this) {
            switch (state) {
                case STATE_IDLE:
                    seekPosition = this.position;
                    break;
                case STATE_INITIAL:
                case STATE_STOPPED:
                    break;
                default:
                    return -1;
            }
            try {
                mediaPlayer.prepareAsync();
                Logger.debug("Player prepared Async");
            } catch (Throwable t) {
                // Here the state was IDLE, INITIAL or STOPPED, so recoverFromError resets it and
                // the returned state is IDLE or ERROR, with pendingStart left as it was.
                recoverFromError(Log.getStackTraceString(t));
                return state;
            }
            pendingStart = true;
            state = STATE_PREPARING;
            return state;
        }
    }

    /**
     * data, if it is a Boolean, also switches the sound on or off; only a STARTED result matters,
     * because it clears completed.
     */
    public final void play(final Object data) {
        if (released) {
            return;
        }
        TaskExecutor.getInstance().execute(new PlayerTask("player_imp_play", 99) {
            @Override
            public final void run() {
                if (released) {
                    return;
                }
                int state = startIfReady(data);
                switch (state) {
                    case STATE_STARTED:
                        completed = false;
                        break;
                }
            }
        });
    }

    /**
     * Chooses how to start from the current state under the lock, and returns the resulting state,
     * or -1 when nothing was started or queued. Unprepared states go through prepareInternal,
     * PREPARING just sets pendingStart again, and the prepared, playing, paused or completed
     * states start at once from seekPosition.
     */
    private int startIfReady(Object data) {
        int stateCopy;
        synchronized (this) {
            switch (state) {
                case STATE_IDLE:
                case STATE_INITIAL:
                case STATE_STOPPED:
                    // setSound only posts a separate task; it does not change the volume inline.
                    if (data != null && data instanceof Boolean) {
                        // set sound.
                        setSound((boolean) data);
                    }
                    this.prepareInternal();
                    stateCopy = state;
                    return stateCopy;
                case STATE_PREPARING:
                    pendingStart = true;
                    stateCopy = -1;
                    return stateCopy;
                case STATE_STARTED:
                case STATE_PREPARED:
                case STATE_PLAYBACK_COMPLETED:
                case STATE_PAUSED:
                case STATE_SUSPENDED:
                    break;
                default:
                    stateCopy = -1;
                    return stateCopy;
            }

            // A finished run restarts from the beginning rather than from its end position.
            if (state == STATE_PLAYBACK_COMPLETED) {
                seekPosition = 0;
            }

            if (data != null && data instanceof Boolean) {
                setSound((boolean) data);
            }
            // startFrom leaves the state unchanged unless starting fails, in which case
            // recoverFromError has already moved it to IDLE or ERROR.
            startFrom(seekPosition);
            stateCopy = state;
            return stateCopy;
        }
    }

    /**
     * Pause.
     */
    public final void pause() {
        if (released) {
            return;
        }
        TaskExecutor.getInstance().execute(new PlayerTask("player_imp_pause", 99) {
            @Override
            public final void run() {
                if (released) {
                    return;
                }
                // The listener is called outside the lock, based on the state captured inside it.
                int stateForListener = -1;
                synchronized (VideoPlayer.this) {
                    switch (state) {
                        // Pausing while preparing only cancels the automatic start, so the player
                        // stays PREPARED once onPrepared runs.
                        case STATE_PREPARING:
                            pendingStart = false;
                            break;
                        case STATE_STARTED:
                            try {
                                mediaPlayer.pause();
                                Logger.debug("Player paused");
                                // Saved so that resume can seek back to this point.
                                position = mediaPlayer.getCurrentPosition();
                                // stop progress task.
                                cancelProgressTask();
                                state = STATE_PAUSED;
                            } catch (Throwable t) {
                                // On failure the state becomes IDLE or ERROR, so no onPause is
                                // sent.
                                recoverFromError(Log.getStackTraceString(t));
                            }
                            stateForListener = state;
                            break;

                        default:
                            break;
                    }
                }
                switch (stateForListener) {
                    case STATE_PAUSED:
                    case STATE_SUSPENDED:
                        listener.onPause(position);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Resume.
     */
    public final void resume(final Object data) {
        Logger.debug("continuePlay");
        if (released) {
            return;
        }
        TaskExecutor.getInstance().execute(new PlayerTask("player_imp_continue", 99) {
            @Override
            public final void run() {
                if (released) {
                    return;
                }
                // Only PAUSED or SUSPENDED are resumed; this path sets STARTED directly rather
                // than waiting for onInfo, and it calls the listener while the lock is held.
                synchronized (VideoPlayer.this) {
                    switch (state) {
                        case STATE_PAUSED:
                        case STATE_SUSPENDED:
                            if (data != null && data instanceof Boolean) {
                                // set sound.
                                setSound((boolean) data);
                            }
                            if (startFrom(position)) {
                                state = STATE_STARTED;
                                listener.onResume(position);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Stop.
     */
    public final void stop() {
        if (released) {
            return;
        }
        TaskExecutor.getInstance().execute(new PlayerTask("player_imp_stop", 99) {
            @Override
            public final void run() {
                if (released) {
                    return;
                }
                int stateForListener = -1;
                synchronized (VideoPlayer.this) {
                    switch (state) {
                        // Stopping while preparing only cancels the automatic start.
                        case STATE_PREPARING:
                            pendingStart = false;
                            break;
                        case STATE_STARTED:
                        case STATE_PAUSED:
                            try {
                                // From STOPPED, prepareInternal does not copy position into
                                // seekPosition, so a later play() starts at seekPosition rather
                                // than at the stop point.
                                mediaPlayer.stop();
                                Logger.debug("Player stopped");
                                position = mediaPlayer.getCurrentPosition();
                                // stop progress task.
                                cancelProgressTask();
                                state = STATE_STOPPED;
                            } catch (Throwable t) {
                                recoverFromError(Log.getStackTraceString(t));
                            }
                            stateForListener = state;
                            break;
                        default:
                            break;
                    }
                }
                switch (stateForListener) {
                    case STATE_STOPPED:
                        listener.onStop();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Start from.
     *
     * @param seekToPos the seek to pos
     * @return true, if successful
     */
    private boolean startFrom(int seekToPos) {
        // Returns false without starting any ticker when the seek or the start fails; by then the
        // player has already been reset.
        if (!seekAndStart(seekToPos)) {
            return false;
        }
        // Cancels the earlier ticker so that only one progress task is live at a time.
        cancelProgressTask();
        progressTask = new TimerTask() {

            @Override
            public void run() {
                int currPos = 0;
                try {
                    // If the read throws, the tick uses 0.
                    currPos = mediaPlayer.getCurrentPosition();
                } catch (Throwable t) {
                }
                if (lastPosition == currPos) {
                    return;
                }
                // The tick that lands exactly on the duration is not reported; the end reaches the
                // listener through onCompletion instead.
                if (currPos != duration) {
                    listener.onProgress(currPos, duration);
                }
                position = lastPosition = currPos;
            }
        };
        // A new TimerTask is needed on each start because a cancelled TimerTask cannot be
        // scheduled again.
        timer.schedule(progressTask, 0, progressInterval);
        return true;
    }

    /**
     * Seek and start.
     *
     * @param seekTo the seek to
     * @return true, if successful
     */
    private boolean seekAndStart(int seekTo) {
        // The seek runs on every start, including a start at 0, and a successful start uses up
        // seekPosition by setting it back to 0.
        try {
            mediaPlayer.seekTo(seekTo);
            mediaPlayer.start();
            Logger.debug("Player started");
            if (seekPosition != 0) {
                seekPosition = 0;
            }
        } catch (Throwable t) {
            recoverFromError(Log.getStackTraceString(t));
            return false;
        }
        return true;
    }

    /**
     * 开关声音
     */
    public final void setSound(final boolean open) {
        if (released) {
            return;
        }
        TaskExecutor.getInstance().execute(new PlayerTask("player_imp_set_sound", 99) {
            @Override
            public final void run() {
                if (released) {
                    return;
                }
                synchronized (VideoPlayer.this) {

                    // The volume is either full or muted on both channels, with no levels in
                    // between.
                    final float volume = open ? 1.0f : 0.0f;

                    try {
                        mediaPlayer.setVolume(volume, volume);
                        Logger.debug("Player set volume");
                    } catch (Throwable t) {
                        recoverFromError(Log.getStackTraceString(t));
                    }

                }
            }
        });
    }

    /**
     * Cancels the task but keeps the field; startFrom always replaces it with a fresh task.
     */
    private void cancelProgressTask() {
        if (progressTask != null) {
            progressTask.cancel();
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not follow it with
     * onCompletion.
     */
    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        // The listener is told before the released check is made.
        listener.onError(what, mp.getCurrentPosition());

        if (released) {
            return true;
        }
        recoverFromError("onError what: " + what + " extra: "
                + extra);
        return true;
    }

    /**
     * Resets the player and sets the same url again, so the next play() prepares anew and, from
     * IDLE, resumes at the last position. If the url can't be set again, the state is ERROR. Does
     * nothing while the state is ERROR, which release() also sets.
     */
    private void recoverFromError(String cause) {
        synchronized (this) {
            switch (state) {
                case STATE_ERROR:
                    break;
                default:
                    Logger.debug("Player error,reset: " + cause);
                    cancelProgressTask();
                    try {
                        mediaPlayer.reset();
                    } catch (Throwable t) {
                    }
                    // IDLE is set first so that, if the source can't be set again, ERROR
                    // overwrites it and later recoveries are skipped.
                    state = STATE_IDLE;
                    try {
                        // Uses the string overload with the stored url, whereas setDataSource
                        // passes the app context and a parsed Uri.
                        mediaPlayer.setDataSource(url);
                    } catch (Throwable t) {
                        Logger.debug("Player init failed: " + Log.getStackTraceString(t));
                        state = STATE_ERROR;
                    }
                    break;
            }
        }
    }

    /**
     * Release.
     */
    public final void release() {
        // Repeated calls return early under the lock. The timer is cancelled and dropped, so no
        // more progress ticks run. Failures in stop and release are swallowed, so the surface is
        // still released and the state still ends at ERROR, which stops recoverFromError from
        // acting.
        synchronized (this) {
            if (released) {
                return;
            }
            released = true;
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
            if (this.progressTask != null) {
                this.progressTask.cancel();
                this.progressTask = null;
            }

            try {
                // The position is recorded before stopping, while the player can still report it.
                this.position = mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
            } catch (Throwable t) {
            }
            try {
                mediaPlayer.release();
                // mediaPlayer becomes null only if release() returned normally.
                mediaPlayer = null;
            } catch (Throwable t) {
            }
            if (renderSurface != null) {
                renderSurface.release();
            }
            state = STATE_ERROR;
            Logger.debug("Player has destroyed");
        }
    }

    /**
     * Read under the lock so that the caller sees the state after the latest finished change;
     * STARTED and PAUSED are package-visible, so code in this package can compare against them.
     */
    public final int getState() {
        synchronized (this) {
            return state;
        }
    }

}
