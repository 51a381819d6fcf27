/*
 * Creates each on-screen control of the video player only when first asked for, and keeps one
 * instance per holder so every caller of a getter shares the same view. Every getter first asks
 * the PlayerHost for its Activity and returns null while there is none. Otherwise it builds the
 * control once, inside a block synchronized on this holder, from the host's click listener and the
 * Activity's application context. Some controls are also given the holder itself. destroy then
 * walks the cached controls, calling release() on some and detaching click and touch listeners
 * from the rest.
 */
package com.ak.torch.videoplayer.config;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.ak.torch.videoplayer.controls.AdBadge;
import com.ak.torch.videoplayer.controls.BackButton;
import com.ak.torch.videoplayer.controls.BackgroundLayer;
import com.ak.torch.videoplayer.controls.CenterButton;
import com.ak.torch.videoplayer.controls.CenterContainer;
import com.ak.torch.videoplayer.controls.ClickMask;
import com.ak.torch.videoplayer.controls.CloseButton;
import com.ak.torch.videoplayer.controls.CountdownText;
import com.ak.torch.videoplayer.controls.CurrentTimeText;
import com.ak.torch.videoplayer.controls.DurationText;
import com.ak.torch.videoplayer.controls.LoadFailedText;
import com.ak.torch.videoplayer.controls.LoadingSpinner;
import com.ak.torch.videoplayer.controls.LoadingText;
import com.ak.torch.videoplayer.controls.MoreButton;
import com.ak.torch.videoplayer.controls.MoreText;
import com.ak.torch.videoplayer.controls.PlayPauseButton;
import com.ak.torch.videoplayer.controls.VideoProgressBar;
import com.ak.torch.videoplayer.controls.RetryText;
import com.ak.torch.videoplayer.controls.SkipButton;
import com.ak.torch.videoplayer.controls.ToggleImageButton;
import com.ak.torch.videoplayer.controls.VideoTextureView;
import com.ak.torch.videoplayer.controls.WifiPreloadText;
import com.ak.torch.videoplayer.host.PlayerHost;

/**
 * description : 控件管理, 按需创建并缓存播放器的各个组件
 */

public final class ComponentHolder {

    /**
     * Host that supplies both the Activity checked by every getter and the single click listener
     * handed to all controls; it is set once by the constructor.
     */
    private PlayerHost player = null;

    /**
     * No control is built here. Each one is created on its first getter call, so constructing the
     * holder creates no views.
     */
    public ComponentHolder(PlayerHost player) {
        this.player = player;
    }

    /**
     * Cached click mask. It stays null until getClickMask runs while the host has an Activity, and
     * destroy only touches it if it was built.
     */
    private ClickMask clickMask = null;

    public final ClickMask getClickMask() {
        // The Activity is read fresh on every call. The same holder can therefore return null
        // before the host has an Activity, and a control afterwards; even once built, the cached
        // control is handed out only while an Activity is present.
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        // Double-checked creation: the unsynchronized test skips the lock once the mask exists,
        // and the second test inside the lock stops two threads that both saw null from building
        // two masks. All getters share the lock on this holder.
        if (clickMask == null) {
            synchronized (this) {
                if (clickMask == null) {
                    // Only the application context is passed to the view, not the Activity that
                    // was just checked.
                    clickMask = new ClickMask(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return clickMask;
    }

    /**
     * ## 视频surface
     */
    private VideoTextureView textureView = null;

    /**
     * Annotated for API 14, like destroy. SizeManager resizes this view through its layout params
     * to fit the video's aspect ratio, and destroy clears its surface texture listener as well as
     * its click and touch listeners.
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final VideoTextureView getTextureView() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        // Same two-step null test as getClickMask, so only one texture view exists per holder even
        // when getters race.
        if (textureView == null) {
            synchronized (this) {
                if (textureView == null) {
                    textureView = new VideoTextureView(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return textureView;
    }

    /**
     * ## 封面
     */
    private BackgroundLayer coverView = null;

    /**
     * Cover layer; like the others it comes back null when the host has no Activity, so callers
     * must check the result.
     */
    public final BackgroundLayer getCoverView() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        // Built once and then returned on every call; destroy only clears its click and touch
        // listeners.
        if (coverView == null) {
            synchronized (this) {
                if (coverView == null) {
                    coverView = new BackgroundLayer(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return coverView;
    }

    private BackButton backButton = null;

    /**
     * Same pattern, returning the cached BackButton held in backButton.
     */
    public final BackButton getBackButton() {
        // The Activity check comes before the cache check, so an existing button is still withheld
        // while the host has no Activity.
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (backButton == null) {
            synchronized (this) {
                if (backButton == null) {
                    backButton = new BackButton(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return backButton;
    }

    private CenterButton centerButton = null;

    /**
     * Same pattern, returning the cached CenterButton held in centerButton.
     */
    public final CenterButton getCenterButton() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (centerButton == null) {
            synchronized (this) {
                if (centerButton == null) {
                    // Built from the host's click listener, which is the same listener object
                    // every other control in this holder receives.
                    centerButton = new CenterButton(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return centerButton;
    }

    /**
     * ## 视频加载失败
     */
    private LoadFailedText loadFailedText = null;

    /**
     * Same pattern, returning the cached LoadFailedText held in loadFailedText.
     */
    public final LoadFailedText getLoadFailedText() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (loadFailedText == null) {
            synchronized (this) {
                if (loadFailedText == null) {
                    // Created on demand like the rest; destroy strips its click and touch
                    // listeners but keeps the instance in the field.
                    loadFailedText = new LoadFailedText(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return loadFailedText;
    }

    private CurrentTimeText currentTimeText = null;

    /**
     * Current-time label. Unlike the plain controls, it is built with this holder as an extra
     * first argument.
     */
    public final CurrentTimeText getCurrentTimeText() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (currentTimeText == null) {
            synchronized (this) {
                if (currentTimeText == null) {
                    // The holder passed here is the same object whose monitor guards this
                    // construction.
                    currentTimeText = new CurrentTimeText(this, player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return currentTimeText;
    }

    /**
     * ## 加载转轮
     */
    private LoadingSpinner loadingSpinner = null;

    /**
     * Loading spinner, built with this holder. In destroy it is one of the three controls that get
     * release() instead of having listeners cleared.
     */
    public final LoadingSpinner getLoadingSpinner() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (loadingSpinner == null) {
            synchronized (this) {
                if (loadingSpinner == null) {
                    loadingSpinner = new LoadingSpinner(this, player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return loadingSpinner;
    }

    private LoadingText loadingText = null;

    /**
     * Same pattern, returning the cached LoadingText held in loadingText.
     */
    public final LoadingText getLoadingText() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (loadingText == null) {
            synchronized (this) {
                if (loadingText == null) {
                    // Plain construction with only the listener and the context; destroy later
                    // clears both listeners on it.
                    loadingText = new LoadingText(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return loadingText;
    }

    /**
     * ## 手势容器
     */
    private CenterContainer centerContainer = null;

    /**
     * Same pattern, returning the cached CenterContainer held in centerContainer.
     */
    public final CenterContainer getCenterContainer() {
        // A null result here also makes SizeManager skip resizing the container, since it checks
        // for null before touching layout params.
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (centerContainer == null) {
            synchronized (this) {
                if (centerContainer == null) {
                    // SizeManager gives this container the same width and height as the texture
                    // view, so the two share one fitted box.
                    centerContainer = new CenterContainer(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return centerContainer;
    }

    /**
     * ## 进度条
     */
    private VideoProgressBar progressBar = null;

    /**
     * Same pattern. VideoProgressBar is also given this holder, and destroy calls its release().
     */
    public final VideoProgressBar getProgressBar() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (progressBar == null) {
            synchronized (this) {
                if (progressBar == null) {
                    // Built with this holder, the host's click listener and the application
                    // context.
                    progressBar = new VideoProgressBar(this, player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return progressBar;
    }

    private DurationText durationText = null;

    /**
     * Duration label, one of the controls built with this holder as an extra argument.
     */
    public final DurationText getDurationText() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (durationText == null) {
            synchronized (this) {
                if (durationText == null) {
                    durationText = new DurationText(this, player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return durationText;
    }

    private RetryText retryText = null;

    /**
     * Retry label, also built with this holder; destroy only clears its click and touch listeners.
     */
    public final RetryText getRetryText() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (retryText == null) {
            synchronized (this) {
                if (retryText == null) {
                    // The holder, the shared click listener and the application context, in that
                    // order, as for the other holder-aware controls.
                    retryText = new RetryText(this, player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return retryText;
    }

    private PlayPauseButton playPauseButton = null;

    /**
     * Same pattern, returning the cached PlayPauseButton held in playPauseButton.
     */
    public final PlayPauseButton getPlayPauseButton() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (playPauseButton == null) {
            synchronized (this) {
                if (playPauseButton == null) {
                    // Shares the host's click listener with every other control, so that listener
                    // receives the clicks of all of them.
                    playPauseButton = new PlayPauseButton(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return playPauseButton;
    }

    private MoreText moreText = null;

    /**
     * Same pattern, returning the cached MoreText held in moreText.
     */
    public final MoreText getMoreText() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (moreText == null) {
            synchronized (this) {
                if (moreText == null) {
                    // Built without the holder, unlike MoreButton below.
                    moreText = new MoreText(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return moreText;
    }

    private MoreButton moreButton = null;

    /**
     * More button; it gets this holder besides the listener and the context.
     */
    public final MoreButton getMoreButton() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (moreButton == null) {
            synchronized (this) {
                if (moreButton == null) {
                    moreButton = new MoreButton(this, player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return moreButton;
    }

    private CloseButton closeButton = null;

    /**
     * Close button, built from the click listener and the application context only.
     */
    public final CloseButton getCloseButton() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (closeButton == null) {
            synchronized (this) {
                if (closeButton == null) {
                    closeButton = new CloseButton(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return closeButton;
    }

    private ToggleImageButton toggleImageButton = null;

    /**
     * Toggle image button, cached like the rest and stripped of listeners by destroy.
     */
    public final ToggleImageButton getToggleImageButton() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (toggleImageButton == null) {
            synchronized (this) {
                if (toggleImageButton == null) {
                    toggleImageButton = new ToggleImageButton(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return toggleImageButton;
    }

    private SkipButton skipButton = null;

    /**
     * Same pattern, returning the cached SkipButton held in skipButton.
     */
    public final SkipButton getSkipButton() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (skipButton == null) {
            synchronized (this) {
                if (skipButton == null) {
                    // Created once per holder; later calls return this same instance as long as
                    // the host has an Activity.
                    skipButton = new SkipButton(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return skipButton;
    }

    private CountdownText countdownText = null;

    /**
     * Same pattern, returning the cached CountdownText held in countdownText.
     */
    public final CountdownText getCountdownText() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (countdownText == null) {
            synchronized (this) {
                if (countdownText == null) {
                    // Plain construction. The countdown gets no reference to this holder.
                    countdownText = new CountdownText(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return countdownText;
    }

    private WifiPreloadText wifiPreloadText = null;

    /**
     * Wi-Fi preload label, built with this holder as an extra argument.
     */
    public final WifiPreloadText getWifiPreloadText() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (wifiPreloadText == null) {
            synchronized (this) {
                if (wifiPreloadText == null) {
                    wifiPreloadText = new WifiPreloadText(this, player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return wifiPreloadText;
    }

    /**
     * ## 广告标识
     */
    private AdBadge adBadge = null;

    /**
     * Ad badge, the last cached control. It follows the same Activity check and one-time build as
     * every getter above.
     */
    public final AdBadge getAdBadge() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (adBadge == null) {
            synchronized (this) {
                if (adBadge == null) {
                    adBadge = new AdBadge(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return adBadge;
    }

    /**
     * 摧毁所有组件
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final void destroy() {
        // Each field is tested for null because a control that was never requested was never
        // built. destroy leaves the fields set, so a getter called afterwards returns the same
        // instance, now without its listeners.
        if (null != clickMask) {
            // Only ClickMask, LoadingSpinner and VideoProgressBar get release(). The others just lose
            // their click and touch listeners.
            clickMask.release();
        }

        if (null != coverView) {
            coverView.setOnClickListener(null);
            coverView.setOnTouchListener(null);
        }

        if (null != loadFailedText) {
            loadFailedText.setOnClickListener(null);
            loadFailedText.setOnTouchListener(null);
        }

        if (null != currentTimeText) {
            currentTimeText.setOnClickListener(null);
            currentTimeText.setOnTouchListener(null);
        }

        // release() replaces listener clearing here; what it frees is up to LoadingSpinner.
        if (null != loadingSpinner) {
            loadingSpinner.release();
        }

        if (null != loadingText) {
            loadingText.setOnClickListener(null);
            loadingText.setOnTouchListener(null);
        }

        if (null != centerContainer) {
            centerContainer.setOnClickListener(null);
            centerContainer.setOnTouchListener(null);
        }

        if (null != progressBar) {
            progressBar.release();
        }

        // The texture view also drops its SurfaceTextureListener, so it no longer reports surface
        // texture events to any listener.
        if (null != textureView) {
            textureView.setOnClickListener(null);
            textureView.setOnTouchListener(null);
            textureView.setSurfaceTextureListener(null);
        }

        if (null != durationText) {
            durationText.setOnClickListener(null);
            durationText.setOnTouchListener(null);
        }

        if (null != retryText) {
            retryText.setOnClickListener(null);
            retryText.setOnTouchListener(null);
        }

        if (null != playPauseButton) {
            playPauseButton.setOnClickListener(null);
            playPauseButton.setOnTouchListener(null);
        }

        if (null != moreText) {
            moreText.setOnClickListener(null);
            moreText.setOnTouchListener(null);
        }

        if (null != moreButton) {
            moreButton.setOnClickListener(null);
            moreButton.setOnTouchListener(null);
        }

        if (null != backButton) {
            backButton.setOnClickListener(null);
            backButton.setOnTouchListener(null);
        }

        if (null != centerButton) {
            centerButton.setOnClickListener(null);
            centerButton.setOnTouchListener(null);
        }

        if (null != closeButton) {
            closeButton.setOnClickListener(null);
            closeButton.setOnTouchListener(null);
        }

        if (null != toggleImageButton) {
            toggleImageButton.setOnClickListener(null);
            toggleImageButton.setOnTouchListener(null);
        }

        if (null != skipButton) {
            skipButton.setOnClickListener(null);
            skipButton.setOnTouchListener(null);
        }

        if (null != countdownText) {
            countdownText.setOnClickListener(null);
            countdownText.setOnTouchListener(null);
        }

        if (null != wifiPreloadText) {
            wifiPreloadText.setOnClickListener(null);
            wifiPreloadText.setOnTouchListener(null);
        }

        if (null != adBadge) {
            adBadge.setOnClickListener(null);
            adBadge.setOnTouchListener(null);
        }
        // Logged once after every built control has been handled.
        com.ak.base.log.Logger.log("BeanCompnent has destroyed");
    }
}
