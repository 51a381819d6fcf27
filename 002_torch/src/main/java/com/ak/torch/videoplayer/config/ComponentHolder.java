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
import com.ak.torch.videoplayer.controls.ProgressBar2;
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
     * Every component is built from this host's activity and click listener.
     */
    private PlayerHost player = null;

    /**
     * The host must be non-null, because every getter calls player.getActivity() first.
     */
    public ComponentHolder(PlayerHost player) {
        this.player = player;
    }

    private ClickMask audioComponent = null;

    /**
     * Returns null while the host has no activity, even if the ClickMask was built earlier. The
     * activity check runs before the cache. Otherwise it is created once under this holder's lock
     * and the same instance is returned afterwards.
     */
    public final ClickMask getAudioComponent() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (audioComponent == null) {
            synchronized (this) {
                if (audioComponent == null) {
                    audioComponent = new ClickMask(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return audioComponent;
    }

    /**
     * ## 视频surface
     */
    private VideoTextureView textureView = null;

    /**
     * Same pattern: null without an activity, else one cached VideoTextureView. destroy also
     * clears its SurfaceTextureListener.
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final VideoTextureView getTextureView() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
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
     * Same pattern: null without an activity, else one cached BackgroundLayer.
     */
    public final BackgroundLayer getCoverView() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (coverView == null) {
            synchronized (this) {
                if (coverView == null) {
                    coverView = new BackgroundLayer(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return coverView;
    }

    private BackButton networkView = null;

    /**
     * Same pattern, returning the cached BackButton held in networkView.
     */
    public final BackButton getPauseButton() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (networkView == null) {
            synchronized (this) {
                if (networkView == null) {
                    networkView = new BackButton(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return networkView;
    }

    private CenterButton loadingView = null;

    /**
     * Same pattern, returning the cached CenterButton held in loadingView.
     */
    public final CenterButton getSeekBar() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (loadingView == null) {
            synchronized (this) {
                if (loadingView == null) {
                    loadingView = new CenterButton(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return loadingView;
    }

    /**
     * ## 视频加载失败
     */
    private LoadFailedText pauseButton = null;

    /**
     * Same pattern, returning the cached LoadFailedText held in pauseButton.
     */
    public final LoadFailedText getControlPanel() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (pauseButton == null) {
            synchronized (this) {
                if (pauseButton == null) {
                    pauseButton = new LoadFailedText(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return pauseButton;
    }

    private CurrentTimeText seekBar = null;

    /**
     * Same pattern. Unlike most components, CurrentTimeText is also given this holder.
     */
    public final CurrentTimeText getTitleView() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (seekBar == null) {
            synchronized (this) {
                if (seekBar == null) {
                    seekBar = new CurrentTimeText(this, player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return seekBar;
    }

    /**
     * ## 加载转轮
     */
    private LoadingSpinner controlPanel = null;

    /**
     * Same pattern. LoadingSpinner is also given this holder, and destroy calls its release().
     */
    public final LoadingSpinner getProgressView() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (controlPanel == null) {
            synchronized (this) {
                if (controlPanel == null) {
                    controlPanel = new LoadingSpinner(this, player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return controlPanel;
    }

    private LoadingText titleView = null;

    /**
     * Same pattern, returning the cached LoadingText held in titleView.
     */
    public final LoadingText getEndingView() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (titleView == null) {
            synchronized (this) {
                if (titleView == null) {
                    titleView = new LoadingText(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return titleView;
    }

    /**
     * ## 手势容器
     */
    private CenterContainer progressView = null;

    /**
     * Same pattern, returning the cached CenterContainer held in progressView.
     */
    public final CenterContainer getTouchLayer() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (progressView == null) {
            synchronized (this) {
                if (progressView == null) {
                    progressView = new CenterContainer(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return progressView;
    }

    /**
     * ## 进度条
     */
    private ProgressBar2 endingView = null;

    /**
     * Same pattern. ProgressBar2 is also given this holder, and destroy calls its release().
     */
    public final ProgressBar2 getReplayView() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (endingView == null) {
            synchronized (this) {
                if (endingView == null) {
                    endingView = new ProgressBar2(this, player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return endingView;
    }

    private DurationText touchLayer = null;

    /**
     * Same pattern. DurationText is also given this holder.
     */
    public final DurationText getVolumeView() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (touchLayer == null) {
            synchronized (this) {
                if (touchLayer == null) {
                    touchLayer = new DurationText(this, player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return touchLayer;
    }

    private RetryText replayView = null;

    /**
     * Same pattern. RetryText is also given this holder.
     */
    public final RetryText getBrightnessView() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (replayView == null) {
            synchronized (this) {
                if (replayView == null) {
                    replayView = new RetryText(this, player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return replayView;
    }

    private PlayPauseButton volumeView = null;

    /**
     * Same pattern, returning the cached PlayPauseButton held in volumeView.
     */
    public final PlayPauseButton getGestureView() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (volumeView == null) {
            synchronized (this) {
                if (volumeView == null) {
                    volumeView = new PlayPauseButton(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return volumeView;
    }

    private MoreText brightnessView = null;

    /**
     * Same pattern, returning the cached MoreText held in brightnessView.
     */
    public final MoreText getNetworkView() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (brightnessView == null) {
            synchronized (this) {
                if (brightnessView == null) {
                    brightnessView = new MoreText(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return brightnessView;
    }

    private MoreButton gestureView = null;

    /**
     * Same pattern. MoreButton is also given this holder.
     */
    public final MoreButton getLoadingView() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (gestureView == null) {
            synchronized (this) {
                if (gestureView == null) {
                    gestureView = new MoreButton(this, player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return gestureView;
    }

    private CloseButton tipView = null;

    /**
     * Same pattern, returning the cached CloseButton.
     */
    public final CloseButton getTipView() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (tipView == null) {
            synchronized (this) {
                if (tipView == null) {
                    tipView = new CloseButton(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return tipView;
    }

    private ToggleImageButton watermarkView = null;

    /**
     * Same pattern, returning the cached ToggleImageButton.
     */
    public final ToggleImageButton getWatermarkView() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (watermarkView == null) {
            synchronized (this) {
                if (watermarkView == null) {
                    watermarkView = new ToggleImageButton(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return watermarkView;
    }

    private SkipButton shadowView = null;

    /**
     * Same pattern, returning the cached SkipButton held in shadowView.
     */
    public final SkipButton getShadowView() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (shadowView == null) {
            synchronized (this) {
                if (shadowView == null) {
                    shadowView = new SkipButton(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return shadowView;
    }

    private CountdownText flowView = null;

    /**
     * Same pattern, returning the cached CountdownText held in flowView.
     */
    public final CountdownText getFlowView() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (flowView == null) {
            synchronized (this) {
                if (flowView == null) {
                    flowView = new CountdownText(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return flowView;
    }

    private WifiPreloadText mediaView = null;

    /**
     * Same pattern. WifiPreloadText is also given this holder.
     */
    public final WifiPreloadText getMediaView() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (mediaView == null) {
            synchronized (this) {
                if (mediaView == null) {
                    mediaView = new WifiPreloadText(this, player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return mediaView;
    }

    /**
     * ## 广告标识
     */
    private AdBadge adView = null;

    /**
     * Same pattern, returning the cached AdBadge.
     */
    public final AdBadge getAdView() {
        Activity activity;
        if ((activity = player.getActivity()) == null) {
            return null;
        }
        if (adView == null) {
            synchronized (this) {
                if (adView == null) {
                    adView = new AdBadge(player.getClickListener(), activity.getApplicationContext());
                }
            }
        }
        return adView;
    }

    /**
     * 摧毁所有组件
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final void destroy() {
        // Components never built are skipped, so destroy never creates any. Fields are not reset,
        // so the getters return these same instances afterwards.
        if (null != audioComponent) {
            // Only ClickMask, LoadingSpinner and ProgressBar2 get release(). The others just lose
            // their click and touch listeners.
            audioComponent.release();
        }

        if (null != coverView) {
            coverView.setOnClickListener(null);
            coverView.setOnTouchListener(null);
        }

        if (null != pauseButton) {
            pauseButton.setOnClickListener(null);
            pauseButton.setOnTouchListener(null);
        }

        if (null != seekBar) {
            seekBar.setOnClickListener(null);
            seekBar.setOnTouchListener(null);
        }

        if (null != controlPanel) {
            controlPanel.release();
        }

        if (null != titleView) {
            titleView.setOnClickListener(null);
            titleView.setOnTouchListener(null);
        }

        if (null != progressView) {
            progressView.setOnClickListener(null);
            progressView.setOnTouchListener(null);
        }

        if (null != endingView) {
            endingView.release();
        }

        if (null != textureView) {
            textureView.setOnClickListener(null);
            textureView.setOnTouchListener(null);
            // With the listener removed, later surface events on this view no longer reach the
            // previous listener.
            textureView.setSurfaceTextureListener(null);
        }

        if (null != touchLayer) {
            touchLayer.setOnClickListener(null);
            touchLayer.setOnTouchListener(null);
        }

        if (null != replayView) {
            replayView.setOnClickListener(null);
            replayView.setOnTouchListener(null);
        }

        if (null != volumeView) {
            volumeView.setOnClickListener(null);
            volumeView.setOnTouchListener(null);
        }

        if (null != brightnessView) {
            brightnessView.setOnClickListener(null);
            brightnessView.setOnTouchListener(null);
        }

        if (null != gestureView) {
            gestureView.setOnClickListener(null);
            gestureView.setOnTouchListener(null);
        }

        if (null != networkView) {
            networkView.setOnClickListener(null);
            networkView.setOnTouchListener(null);
        }

        if (null != loadingView) {
            loadingView.setOnClickListener(null);
            loadingView.setOnTouchListener(null);
        }

        if (null != tipView) {
            tipView.setOnClickListener(null);
            tipView.setOnTouchListener(null);
        }

        if (null != watermarkView) {
            watermarkView.setOnClickListener(null);
            watermarkView.setOnTouchListener(null);
        }

        if (null != shadowView) {
            shadowView.setOnClickListener(null);
            shadowView.setOnTouchListener(null);
        }

        if (null != flowView) {
            flowView.setOnClickListener(null);
            flowView.setOnTouchListener(null);
        }

        if (null != mediaView) {
            mediaView.setOnClickListener(null);
            mediaView.setOnTouchListener(null);
        }

        if (null != adView) {
            adView.setOnClickListener(null);
            adView.setOnTouchListener(null);
        }
        com.ak.base.log.Logger.log("BeanCompnent has destroyed");
    }
}
