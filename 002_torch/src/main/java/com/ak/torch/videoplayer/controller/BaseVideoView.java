/*
 * Abstract RelativeLayout that hosts a video ad player and hands its parts to collaborators
 * through the PlayerHost getters. Subclasses create the parts in initViews() and initListeners(),
 * which the constructor calls, and implement the playback and display operations. The base class
 * adds looping on completion, exposure reporting through the VideoEventListener, and releaseAll(),
 * which tears the parts down and clears the Activity and AdView. Controllers such as
 * BaseController and FullScreenController read the Activity, AdView and ClickMask through the
 * getters on each call, so after releaseAll the ones that check for a null Activity or AdView stop
 * acting.
 */
package com.ak.torch.videoplayer.controller;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.widget.RelativeLayout;

import com.ak.torch.base.view.AdView;
import com.ak.torch.videoplayer.BackgroundUpdater;
import com.ak.torch.videoplayer.CoverLoader;
import com.ak.torch.videoplayer.PlayerCloseSender;
import com.ak.torch.videoplayer.PlayerEventSender;
import com.ak.torch.videoplayer.VideoActivityTracker;
import com.ak.torch.videoplayer.config.ComponentHolder;
import com.ak.torch.videoplayer.config.PlayerState;
import com.ak.torch.videoplayer.core.Player;
import com.ak.torch.videoplayer.core.PlayerCore;
import com.ak.torch.videoplayer.host.PanelComponent;
import com.ak.torch.videoplayer.host.PlayerClickListener;
import com.ak.torch.videoplayer.host.PlayerHost;
import com.ak.torch.videoplayer.host.OverlayComponent;
import com.ak.torch.videoplayer.host.ProgressCallback;
import com.ak.torch.videoplayer.host.TextureCallback;
import com.ak.torch.videoplayer.host.VideoEventListener;
import com.ak.torch.videoplayer.host.ViewComponent;
import com.ak.torch.videoplayer.player.PlayerControl;

/**
 * BaseVideoPlayer - 基础视频播放器
 * <p>
 */
public abstract class BaseVideoView extends RelativeLayout implements PlayerHost {
    protected AdView adData = null;
    protected VideoEventListener playerListener = null;
    private Activity activity = null;

    /**
     * The layout is built on the application context, while the Activity is held separately for
     * getActivity(). This class's field initializers run before this body, so the abstract setup
     * methods can assign playerCore, eventHub and the rest. eventHub must be non-null once
     * initListeners() returns, because a completion listener is added to it next.
     */
    public BaseVideoView(@NonNull Activity activity, @NonNull AdView adData, @NonNull boolean isAutoPlay) {
        super(activity.getApplicationContext());
        this.activity = activity;
        this.adData = adData;
        this.autoPlay = isAutoPlay;
        setActivity(activity);
        initViews();
        initListeners();
        // A finished video starts again while looping is set.
        eventHub.addListener(new Player.CompletedListener() {
            @Override
            public void onCompleted(int duration) {
                if (looping) {
                    replay();
                }
            }
        });
        // The player pauses, resumes and is released with its Activity.
        VideoActivityTracker.getTracker(activity).add(this);
    }

    /**
     * Read on each completion; while it is true, replay() is called every time, with no limit on
     * repeats.
     */
    private boolean looping;

    public abstract int getCurrentPosition();

    public abstract void enterFullScreen();

    public abstract void exitFullScreen();

    public abstract void setPlaying(boolean playing);

    public abstract void setAutoRotation(boolean autoRotation);

    public abstract void resume();

    public abstract void setHasReplayWidget(boolean hasReplayWidget);

    /** Starts loading and playing. */
    public void init() {
        // playerControl must already have been assigned by a subclass during construction.
        playerControl.play();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Reports the exposure of the video ad. */
    public void attachView() {
        // Delegates to the VideoEventListener, so playerListener must be set. A BaseController
        // subclass answers by attaching the ClickMask to the AdView.
        playerListener.attachView();
    }

    /** Releases the playback engine only; releaseAll tears the whole player down. */
    public void release() {
        playerControl.release();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** The view that holds the video. */
    public android.view.View getVideoView() {
        // Requires components to be set, and returns null when the holder has no ClickMask.
        return components.getClickMask();
    }

    public abstract void play();

    public abstract void setPrepared(boolean flag);

    public abstract void pause();

    public abstract void setMuted(boolean muted);

    public abstract void stop();

    public abstract void setControlsVisible(boolean isVisible);

    public abstract boolean isPlaying();

    public abstract void reset();

    public abstract void replay();

    public abstract int getState();

    public abstract boolean isFullScreen();

    public abstract void setBackground(int flag, Drawable image);

    protected PlayerCore playerCore = null;
    protected PlayerClickListener clickListener = null;
    protected ComponentHolder components = null;
    protected PlayerState playerState = null;
    protected PlayerControl playerControl = null;
    protected Player eventHub = null;
    protected ProgressCallback progressCallback = null;
    protected BackgroundUpdater backgroundUpdater = null;
    protected CoverLoader coverLoader = null;
    protected TextureCallback textureCallback = null;
    protected ViewComponent viewComponent = null;
    protected PanelComponent panelComponent = null;
    protected OverlayComponent overlayComponent = null;

    protected boolean prepared = false;

    /**
     * Each component is released only if it was created. overlayComponent.destroy() runs before
     * components.destroy(), since an OverlayComponent such as FullScreenController reads the
     * ClickMask through getComponents().
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void releaseAll() {
        if (null != coverLoader) {
            coverLoader.releaseCover();
        }
        if (null != progressCallback) {
            progressCallback.onEnd();
        }
        if (null != overlayComponent) {
            overlayComponent.destroy();
        }
        if (null != panelComponent) {
            panelComponent.release();
        }
        if (null != viewComponent) {
            viewComponent.onRelease();
        }
        if (null != textureCallback) {
            textureCallback.onRelease();
        }
        if (null != clickListener) {
            clickListener.onDestroy();
        }
        if (null != playerCore) {
            playerCore.release();
        }
        if (null != components) {
            components.destroy();
        }
        if (null != playerControl) {
            playerControl.release();
        }
        if (null != eventHub) {
            eventHub.release();
        }
        if (null != playerListener) {
            playerListener.release();
        }
        // These are cleared last, so the teardown calls above still see the Activity and AdView.
        // Afterwards getActivity() and getAdData() return null, which makes BaseController's
        // reporting and click handling, and FullScreenController's enter and exit, return early.
        activity = null;
        adData = null;
    }

    public abstract void setActivity(Activity activity);

    public abstract void initViews();

    public abstract void initListeners();

    @Override
    public final AdView getAdData() {
        return this.adData;
    }

    @Override
    public final Activity getActivity() {
        return this.activity;
    }

    @Override
    public final PlayerCore getPlayerCore() {
        return this.playerCore;
    }

    @Override
    public final PlayerClickListener getClickListener() {
        return this.clickListener;
    }

    @Override
    public final ComponentHolder getComponents() {
        return this.components;
    }

    @Override
    public final PlayerState getVideoState() {
        return playerState;
    }

    @Override
    public final PlayerControl getPlayerControl() {
        return playerControl;
    }

    @Override
    public final Player getEventHub() {
        return eventHub;
    }

    @Override
    public final ViewComponent getViewComponent() {
        return viewComponent;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T extends PanelComponent> T getPanelComponent() {
        // The cast is unchecked. If the stored component is not the type T that the caller
        // expects, ClassCastException is thrown where the caller uses the result as T, not here.
        return (T) panelComponent;
    }

    @Override
    public final OverlayComponent getOverlayComponent() {
        return overlayComponent;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T extends ProgressCallback> T getProgressCallback() {
        return (T) progressCallback;
    }

    /**
     * 外部点击事件通知
     */
    protected PlayerEventSender eventSender = null;
    protected PlayerCloseSender closeSender = null;

    /**
     * 播放器是否已添加子视图
     * <p>
     */
    @Override
    public final boolean hasChildViews() {
        // True once any child view, such as the ClickMask, has been added to this layout.
        return this.getChildCount() != 0;
    }

    @Override
    public final boolean isAutoPlay() {
        return this.autoPlay;
    }

    /**
     * When a sender is set, BaseController.handleAdClick dispatches ad clicks through it instead
     * of calling AdView.performClick. Setting null restores the direct click.
     */
    public final void setEventSender(PlayerEventSender sender) {
        this.eventSender = sender;
    }

    @Override
    public final PlayerEventSender getEventSender() {
        return this.eventSender;
    }

    public final void setCloseSender(PlayerCloseSender sender) {
        this.closeSender = sender;
    }

    @Override
    public final PlayerCloseSender getCloseSender() {
        return this.closeSender;
    }

    /**
     * Although it is declared last, this initializer still runs before the constructor body, which
     * then overwrites it with the constructor argument.
     */
    private boolean autoPlay = true;
}
