/*
 * Drives an Android MediaPlayer through an integer state machine. The public control methods
 * return at once and queue a PlayerTask on TaskExecutor; each task rechecks released, changes
 * state under the instance lock and then reports to the Player listener. MediaPlayer's onPrepared,
 * onCompletion and onError callbacks move the same state. While playing, a Timer task polls the
 * position every positionInterval ms. An error resets the MediaPlayer to state 0 and sets its
 * source again, while release() ends at -1, after which every public control method returns early.
 */
package com.ak.torch.videoplayer.player;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;

import com.ak.base.log.Logger;
import com.ak.exec.TaskExecutor;
import com.ak.exec.task.PlayerTask;
import com.ak.torch.videoplayer.core.Player;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放器的核心实现类，处理播放器里最基本的操作
 */
public final class VideoPlayerImp implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    /**
     * Package-private so SurfaceTask can call it; release() sets it to null.
     */
    MediaPlayer mediaPlayer = null;
    // 在不同状态下 position 代表的含义不同，不需要深究
    private int position = 0;
    /**
     * Seek target for the next start: prepare copies position into it when replaying after an
     * error, and startEngine moves a nonzero value into resumePosition and clears it.
     */
    private int startPosition = 0;
    /**
     * Carries the start position from startEngine to onPrepared, which reports it in onPlayStarted
     * and clears it.
     */
    private int resumePosition = 0;
    /**
     * Set in onPrepared from MediaPlayer.getDuration, and 0 until then; used for buffering and
     * completion reports.
     */
    private int duration = 0;
    // 状态
    private String dataSource = "";
    /**
     * Set by prepare and play, cleared by pause or stop during preparing; onPrepared reads it to
     * decide whether to start.
     */
    private boolean playAfterPrepare = false;
    // -1 已释放或初始化失败，0 出错后重置，1 已初始化，2 准备中，3 已准备，4 播放中，6 已暂停，7 已停止，8 播放完成
    private int state = 1;

    private Player player = null;
    private boolean soundOn = true;

    // 进度回调
    private Timer timer = new Timer();
    private TimerTask positionTask = null;
    private int positionInterval = 500;
    /**
     * Last value the ticker reported, so unchanged positions are not reported again.
     */
    private int lastPosition = 0;

    // 标记播放结束是否已经回调过
    private boolean completed = false;
    // 标记是否已经被释放
    boolean released = false;

    /**
     * The listeners are registered before initSource, so a failing setDataSource leaves the
     * instance at state -1 with callbacks still routed here.
     */
    public VideoPlayerImp(Player player, String dataSource) {
        this.dataSource = dataSource;

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);

        this.player = player;
        initSource();
    }

    /**
     * On failure state becomes -1, which prepare and playInternal refuse and handleError ignores,
     * so the instance stays inert until released.
     */
    private void initSource() {
        try {
            mediaPlayer.setDataSource(dataSource);
        } catch (Throwable e) {
            Logger.log("PlayerImp init failed: " + Log.getStackTraceString(e));
            state = -1;
        }
    }

    /**
     * 异步预加载，最后会进入 onPrepared
     */
    public final void buffer() {
        // Example: from state 1, prepare(false) calls prepareAsync and returns 2, so onPreparing
        // is reported, and onPrepared later moves to 3. From state 0 prepare returns -1, so only
        // play can reload after an error.
        if (released) return;
        TaskExecutor.getInstance().execute(new PlayerTask("player_imp_buffer", 99) {
            @Override
            public final void run() {
                if (released) return;
                if (prepare(false) == 2) {
                    player.onPreparing();
                }
            }
        });
    }

    /**
     * prepare 的内部逻辑
     *
     * @param playOnPrepared 是否在 onPrepared 回调之后，立即执行 start() ，自动播放视频
     */
    private int prepare(boolean playOnPrepared) {
        // Accepts state 1, state 7 (a stopped MediaPlayer must be prepared again before start) and
        // state 0 only when auto-playing. It returns 2 on success, -1 when refused, or the state
        // handleError left after a failed prepareAsync.
        synchronized (this) {
            switch (state) {
                case 0:
                    // Resumes after an error from the last recorded position rather than from the
                    // start.
                    if (playOnPrepared) startPosition = position;
                    else return -1;
                    break;
                case 1:
                case 7:
                    break;
                default:
                    return -1;
            }

            try {
                mediaPlayer.prepareAsync();
                Logger.log("PlayerImp prepared Async");
            } catch (Throwable e) {
                handleError(Log.getStackTraceString(e));
                return state;
            }
            // Set only after prepareAsync succeeds, so a failed prepare leaves no pending
            // auto-start.
            playAfterPrepare = playOnPrepared;
            return state = 2;
        }
    }

    /**
     * 播放
     *
     * @param param 播放时携带的 extra ，默认只能携带一个 Boolean 类的实例，用来设置是否有声音
     */
    public final void play(final Object param) {
        // Only results 2 and 4 produce a callback. A result of -1 (refused or already preparing)
        // reports nothing here, and after an error handleError has already reported onError.
        if (released) return;
        TaskExecutor.getInstance().execute(new PlayerTask("player_imp_play", 99) {
            @Override
            public final void run() {
                if (released) return;
                switch (playInternal(param)) {
                    case 2:
                        player.onPreparing();
                        break;
                    case 4:
                        // Clearing the flag lets the next onCompletion report again.
                        completed = false;
                        player.onPlayStarted(startPosition);
                        break;
                }
            }
        });
    }

    /**
     * play 的内部逻辑
     *
     * @param param 播放时携带的 extra ，默认只能携带一个 Boolean 类的实例，用来设置是否有声音
     */
    private int playInternal(Object param) {
        // States 0, 1 and 7 prepare with auto-start, so onPrepared re-enters here at state 3 to
        // start. State 2 only sets the flag and falls through to return -1. States 3, 4, 6 and 8
        // seek to startPosition (usually 0) and start, unlike resume, which seeks to the saved
        // position.
        synchronized (this) {
            switch (state) {
                case 0:
                case 1:
                case 7:
                    // setSound queues its own task, so the volume change is not applied inside
                    // this lock.
                    if (param != null && param instanceof Boolean) setSound(((Boolean) param).booleanValue());
                    prepare(true);
                    return state;
                case 2:
                    playAfterPrepare = true;
                    break;
                case 3:
                case 4:
                case 6:
                case 8:
                    if (param != null && param instanceof Boolean) setSound(((Boolean) param).booleanValue());
                    if (startEngine(startPosition)) onEngineStarted();
                    return state;
            }
            return -1;
        }
    }

    /**
     * 暂停播放
     */
    public final void pause() {
        if (released) return;
        TaskExecutor.getInstance().execute(new PlayerTask("player_imp_pause", 99) {
            @Override
            public final void run() {
                if (released) return;
                int ret = -1;
                // Only state 4 pauses. In state 2, clearing the auto-start flag makes onPrepared
                // stop at 3 instead of playing.
                synchronized (VideoPlayerImp.this) {
                    switch (state) {
                        case 4:
                            try {
                                mediaPlayer.pause();
                                Logger.log("PlayerImp paused");
                                // The saved position is what resume seeks back to and what
                                // onPaused reports.
                                position = mediaPlayer.getCurrentPosition();
                                cancelPositionTask();
                                ret = state = 6;
                            } catch (Throwable e) {
                                handleError(Log.getStackTraceString(e));
                                ret = state;
                            }
                            break;
                        case 2:
                            playAfterPrepare = false;
                            break;
                    }
                }
                switch (ret) {
                    case 6:
                        player.onPaused(position);
                        break;
                }
            }
        });
    }

    /**
     * 继续播放
     *
     * @param param 播放时携带的 extra ，默认只能携带一个 Boolean 类的实例，用来设置是否有声音
     */
    public final void resume(final Object param) {
        if (released) return;
        TaskExecutor.getInstance().execute(new PlayerTask("player_imp_continue", 99) {
            @Override
            public final void run() {
                if (released) return;
                int ret = -1;
                synchronized (VideoPlayerImp.this) {
                    // Only a paused player resumes. ret becomes 4 only if startEngine succeeded,
                    // otherwise it holds the error state and onResumed is skipped.
                    switch (state) {
                        case 6:
                            if (param != null && param instanceof Boolean) setSound(((Boolean) param).booleanValue());
                            startPlayback(position);
                            ret = state;
                            break;
                    }
                }
                switch (ret) {
                    case 4:
                        player.onResumed(position);
                        break;
                }
            }
        });
    }

    /**
     * 停止播放
     */
    public final void stop() {
        if (released) return;
        TaskExecutor.getInstance().execute(new PlayerTask("player_imp_stop", 99) {
            @Override
            public final void run() {
                if (released) return;
                int ret = -1;
                synchronized (VideoPlayerImp.this) {
                    switch (state) {
                        // Stopping during preparing only cancels auto-start; when preparation
                        // finishes the state becomes 3, not 7.
                        case 2:
                            playAfterPrepare = false;
                            break;
                        case 4:
                        case 6:
                            try {
                                mediaPlayer.stop();
                                Logger.log("PlayerImp stopped");
                                // Read after MediaPlayer.stop, and reported through onStopped.
                                position = mediaPlayer.getCurrentPosition();
                                cancelPositionTask();
                                ret = state = 7;
                            } catch (Throwable e) {
                                ret = state;
                                handleError(Log.getStackTraceString(e));
                            }
                            break;
                    }
                }
                switch (ret) {
                    case 7:
                        player.onStopped(position);
                        break;
                }
            }
        });
    }

    /**
     * 调用 MediaPlayer 的 start 方法
     *
     * @param position 开始播放位置，此数值 <=0 时从头开始播放
     */
    private void startPlayback(int position) {
        // Used by resume; playInternal calls the same two steps inline.
        if (!startEngine(position)) return;
        onEngineStarted();
    }

    /**
     * 调用引擎开启方法
     *
     * @param position 开始播放位置，此数值 <=0 时从头开始播放
     */
    private boolean startEngine(int position) {
        // Example: an error at 12000 ms leaves position 12000, and play then sets startPosition to
        // 12000. After onPrepared this seeks to 12000, moves the value to resumePosition and
        // clears startPosition, so onPrepared reports onPlayStarted(12000).
        try {
            mediaPlayer.seekTo(position);
            mediaPlayer.start();
            Logger.log("PlayerImp started");
            if (startPosition != 0) {
                resumePosition = startPosition;
                startPosition = 0;
            }
            return true;
        } catch (Throwable e) {
            handleError(Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * 在{@link #startEngine}成功之后执行，开始回调播放进度
     */
    private void onEngineStarted() {
        // Cancelling first keeps a single ticker running. The task fires at once and then every
        // positionInterval ms on the Timer thread, outside the instance lock.
        cancelPositionTask();
        positionTask = new TimerTask() {
            @Override
            public final void run() {
                int currentPosition;
                try {
                    currentPosition = mediaPlayer.getCurrentPosition();
                } catch (Throwable e) {
                    currentPosition = 0;
                }
                if (lastPosition == currentPosition) return;
                player.onPositionChanged(currentPosition);
                lastPosition = currentPosition;
                position = lastPosition;
            }
        };
        timer.schedule(positionTask, 0, positionInterval);
        // State 4 is set only here, so reaching it means seek and start both succeeded.
        state = 4;
    }

    /**
     * 获取声音是否打开
     */
    public final boolean isSoundOn() {
        // Returns the value last applied by a setSound task, not one still queued.
        synchronized (this) {
            return soundOn;
        }
    }

    /**
     * 设置声音打开或关闭
     */
    public final void setSound(final boolean on) {
        if (released) return;
        TaskExecutor.getInstance().execute(new PlayerTask("player_imp_set_sound", 99) {
            @Override
            public final void run() {
                if (released) return;
                synchronized (VideoPlayerImp.this) {
                    // The flag changes only when the task runs, so isSoundOn returns the old value
                    // until then.
                    soundOn = on;
                    float volume = on ? 1f : 0f;
                    synchronized (VideoPlayerImp.this) {
                        try {
                            mediaPlayer.setVolume(volume, volume);
                            Logger.log("PlayerImp set volume");
                        } catch (Throwable e) {
                            handleError(Log.getStackTraceString(e));
                        }
                    }
                }
            }
        });
    }

    /**
     * 直接设置 MediaPlayer 的音量
     */
    public final void setVolume(final float amount) {
        // Does not touch soundOn, so isSoundOn can disagree with the real volume after this call.
        if (released) return;
        TaskExecutor.getInstance().execute(new PlayerTask("player_imp_set_volume", 99) {
            @Override
            public final void run() {
                if (released) return;
                synchronized (VideoPlayerImp.this) {
                    try {
                        mediaPlayer.setVolume(amount, amount);
                        Logger.log("PlayerImp set volume");
                    } catch (Throwable e) {
                        handleError(Log.getStackTraceString(e));
                    }
                }
            }
        });
    }

    /**
     * 设置输出画面到 surface
     */
    public final void setSurface(Surface surface) {
        if (released) return;
        // Only the task tag records whether the surface is null.
        String sfStr = surface != null ? "surface" : "null";
        TaskExecutor.getInstance().execute(new SurfaceTask(this, "player_imp_set_displayer_" + sfStr, surface));
    }

    private void cancelPositionTask() {
        if (positionTask != null) positionTask.cancel();
    }

    /**
     * Width and height are read before the lock, and they are logged and reported even if no
     * callback follows. Only state 2 is handled. With auto-start, playInternal(null) leaves the
     * sound setting unchanged. If that start fails, ret holds the error state and onPrepared is
     * not reported.
     */
    @Override
    public final void onPrepared(MediaPlayer mp) {
        int width = mp.getVideoWidth();
        int height = mp.getVideoHeight();
        Logger.log("PlayerImp has prepared," + "width: " + width + " height: " + height);
        int ret = -1;
        synchronized (this) {
            if (released) return;
            switch (state) {
                case 2:
                    duration = mp.getDuration();
                    ret = state = 3;
                    if (playAfterPrepare) {
                        playAfterPrepare = false;
                        playInternal(null);
                        ret = state;
                    }
                    break;
            }
        }
        switch (ret) {
            // 预加载成功
            case 3:
                player.onPrepared(duration, width, height);
                break;
            // 成功开始播放
            case 4:
                // A successful auto-start reports both preparation and the start position carried
                // in resumePosition.
                completed = false;
                player.onPrepared(duration, width, height);
                player.onPlayStarted(resumePosition);
                resumePosition = 0;
                break;
        }
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int precent) {
        if (released) return;
        // Converts percent to milliseconds: 40 percent of a 30000 ms duration gives 40 * 30000 /
        // 100 = 12000. Before onPrepared the duration is 0, so this reports 0.
        player.onBufferingUpdate(precent * duration / 100);
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // State 8 is one of the states playInternal restarts from. The ticker is stopped so no
        // further position updates arrive.
        synchronized (this) {
            if (released) return;
            cancelPositionTask();
            state = 8;
        }
        // completed is reset only when play or onPrepared report a start, so onCompleted fires
        // once per start.
        if (completed) return;
        completed = true;
        player.onCompleted(duration);
    }

    /**
     * 当遇到错误时，重置播放器
     */
    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true tells MediaPlayer the error was handled, so it does not call onCompletion
        // after it.
        if (released) return true;
        handleError("onError what: " + what + " extra: " + extra);
        return true;
    }

    /**
     * 处理出错信息
     */
    void handleError(String msg) {
        // Callers include prepare, startEngine, the volume tasks and SurfaceTask, some already
        // holding this lock. At state -1 it returns without reporting. Otherwise onError reports
        // the last recorded position.
        synchronized (this) {
            switch (state) {
                case -1:
                    return;
                default:
                    Logger.log("PlayerImp error,reset: " + msg);
                    cancelPositionTask();
                    try {
                        mediaPlayer.reset();
                    } catch (Throwable ignore) {
                    }
                    // reset() returns MediaPlayer to idle. Setting the source again lets a later
                    // play() prepare from state 0; if that fails, initSource leaves -1.
                    state = 0;
                    initSource();
                    break;
            }
        }
        player.onError(position);
    }

    /**
     * 此实例已经不再使用，释放全部资源
     */
    public final void release() {
        // released is set first, inside the lock, so queued tasks and late MediaPlayer callbacks
        // see it and exit. Failures from stop and release are ignored so teardown always reaches
        // state -1.
        int ret;
        synchronized (this) {
            if (released) return;
            released = true;

            timer.cancel();
            timer.purge();
            timer = null;

            if (positionTask != null) {
                positionTask.cancel();
                positionTask = null;
            }

            try {
                // Read before stop, because onReleased reports it.
                position = mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
            } catch (Throwable ignore) {
            }
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Throwable ignore) {
            }
            ret = state;
            state = -1;
            Logger.log("PlayerImp has destroyed");
        }
        // onReleased is reported only if the player was playing or paused.
        switch (ret) {
            case 4:
            case 6:
                player.onReleased(position);
                break;
        }
    }

    /**
     * Returns -1 after release or a failed setDataSource.
     */
    public final int getState() {
        synchronized (this) {
            return state;
        }
    }

    /** The last known playback position in ms. */
    public final int getCurrentPosition() {
        // Reads the cached value set by the ticker, pause, stop and release, not the live
        // MediaPlayer position.
        synchronized (this) {
            return position;
        }
    }
}
