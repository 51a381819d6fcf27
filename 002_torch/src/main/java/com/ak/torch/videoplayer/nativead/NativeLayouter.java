/*
 * Decides which player widgets are visible for a native video ad as playback events arrive. Event
 * hub callbacks update the progress bar and time texts, dim or restore the cover background, and
 * request a set of widgets from the view component, which takes effect on apply(). Player clicks
 * while playing toggle the bottom bar, and a shared Timer hides it again after hideDelay.
 * controlsVisible, hideTask and hideTimer are the shared state: every path that hides controls
 * cancels the pending task and clears the flag, and release() shuts the timer down.
 */
package com.ak.torch.videoplayer.nativead;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.RequiresApi;
import android.view.View;

import com.ak.base.log.Logger;
import com.ak.base.app.AppThreads;
import com.ak.torch.videoplayer.controller.BaseListener;
import com.ak.torch.videoplayer.config.ComponentHolder;
import com.ak.torch.videoplayer.config.PlayerState;
import com.ak.torch.videoplayer.controls.BackgroundLayer;
import com.ak.torch.videoplayer.controls.CenterContainer;
import com.ak.torch.videoplayer.controls.CurrentTimeText;
import com.ak.torch.videoplayer.controls.DurationText;
import com.ak.torch.videoplayer.controls.PlayPauseButton;
import com.ak.torch.videoplayer.controls.VideoProgressBar;
import com.ak.torch.videoplayer.controls.ToggleImageButton;
import com.ak.torch.videoplayer.controls.VideoTextureView;
import com.ak.torch.videoplayer.core.Player;
import com.ak.torch.videoplayer.core.PlayerCore;
import com.ak.torch.videoplayer.host.OverlayComponent;
import com.ak.torch.videoplayer.host.PlayerHost;
import com.ak.torch.videoplayer.host.ViewComponent;
import com.ak.torch.videoplayer.player.PlayerControl;
import com.ak.torch.videoplayer.util.LayoutUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Description 原生播放器控件布局控制类
 */
public final class NativeLayouter extends BaseListener implements
    Player.PreparedListener,
    Player.StartedListener,
    Player.ProgressListener,
    Player.CompletedListener,
    Player.ResumedListener,
    Player.PausedListener,
    Player.SizeChangeListener,
    Player.StoppedListener,
    Player.ErrorListener,
    PlayerCore.PlayerCoreListenerO {

  public NativeLayouter(PlayerHost torchVideoPlayer) {
    super(torchVideoPlayer);
    // The player core listener is registered at construction, separately from the event hub
    // listeners added in init().
    PlayerCore mediaPlayer = player.getPlayerCore();
    mediaPlayer.addListener((PlayerCore.PlayerCoreListenerO) this);
  }

  @Override
  protected void init() {
    super.init();
    Player eventHub = player.getEventHub();
    eventHub.addListener((Player.ResumedListener) this);
    eventHub.addListener((Player.PreparedListener) this);
    eventHub.addListener((Player.SizeChangeListener) this);
    eventHub.addListener((Player.PausedListener) this);
    eventHub.addListener((Player.ProgressListener) this);
    eventHub.addListener((Player.ErrorListener) this);
    eventHub.addListener((Player.StartedListener) this);
    eventHub.addListener((Player.CompletedListener) this);
    eventHub.addListener((Player.StoppedListener) this);
  }

  /**
   * Initial layout with only the center button and the cover. It is used after prepare and when
   * the host asks to hide controls.
   */
  @Override
  public void resetControls() {
    ViewComponent baseComponent = player.getViewComponent();
    baseComponent.showCenterButton();
    baseComponent.showCoverView();
    baseComponent.apply();
  }

  /**
   * Used when playback starts or an auto-hide cycle ends. apply() hides every widget not shown
   * since the last apply, so the cover, the loading view and the bottom bar's controls all go.
   */
  private void showPlayerControls() {
    ViewComponent baseComponent = player.getViewComponent();
    baseComponent.apply();
  }

  /**
   * Paused or stopped layout: only the center button is requested before apply().
   */
  private void hidePlayerControls() {
    ViewComponent baseComponent = player.getViewComponent();
    baseComponent.showCenterButton();
    baseComponent.apply();
  }

  /**
   * Selected only when the player is inline and not playing. For example, paused inline gives
   * selected, while playing, or any full-screen state, gives unselected.
   */
  @Override
  public void refreshToggleButton() {
    PlayerState videoState = player.getVideoState();
    PlayerControl playerView = player.getPlayerControl();
    if (!videoState.isFullScreen() && !playerView.isPlaying()) {
      selectToggleButton();
    } else {
      unselectToggleButton();
    }
  }

  @Override
  public void unselectToggleButton() {
    ToggleImageButton toggleImageButton = player.getComponents().getToggleImageButton();
    if (toggleImageButton != null) {
      // The change is posted instead of set directly. A missing toggle button skips the update.
      AppThreads.post(new Runnable() {
        @Override
        public void run() {
          toggleImageButton.setSelected(false);
        }
      });
    }
  }

  @Override
  public void selectToggleButton() {
    ToggleImageButton toggleImageButton = player.getComponents().getToggleImageButton();
    if (toggleImageButton != null) {
      AppThreads.post(new Runnable() {
        @Override
        public void run() {
          toggleImageButton.setSelected(true);
        }
      });
    }
  }

  @Override
  public void selectPlayPauseButton() {
    // Play/pause updates follow the same posted pattern as the toggle button, and a missing button
    // skips the update.
    PlayPauseButton playPauseButton = player.getComponents().getPlayPauseButton();
    if (playPauseButton != null) {
      AppThreads.post(new Runnable() {
        @Override
        public void run() {
          playPauseButton.setSelected(true);
        }
      });
    }
  }

  @Override
  public void unselectPlayPauseButton() {
    final PlayPauseButton playPauseButton = player.getComponents().getPlayPauseButton();
    if (playPauseButton != null) {
      AppThreads.post(new Runnable() {
        @Override
        public void run() {
          playPauseButton.setSelected(false);
        }
      });
    }
  }

  /**
   * Used when the host shows controls. It brings the cover back to full opacity and shows the
   * center button.
   */
  @Override
  public void restoreControls() {
    restoreBackground();
    ViewComponent baseComponent = player.getViewComponent();
    baseComponent.showCenterButton();
    baseComponent.apply();
  }

  @Override
  public void refreshProgressBar() {
    VideoProgressBar progressBar = player.getComponents().getProgressBar();
  }

  @Override
  public void onPrepared(int currentPosition, int totalduration, int maxVolume) {
    // Undoes any dimming left by an earlier pause, stop or error. It then sets the progress bar
    // duration and the duration text from the first argument, and falls back to the initial
    // layout.
    restoreBackground();
    final int duration = currentPosition;
    VideoProgressBar progressBar = player.getComponents().getProgressBar();
    if (progressBar != null) {
      progressBar.setDuration(duration);
    }
    final String durationString = LayoutUtil.formatTime(currentPosition);
    final DurationText durationText = player.getComponents().getDurationText();
    if (durationText != null) {
      durationText.setText(durationString);
    }
    resetControls();
  }

  @Override
  public void onStarted(int duration) {
    refreshToggleButton();
    NativeLayouter layouter;
    PlayerState videoState = player.getVideoState();
    layouter = this;
    // In full screen the play/pause button is selected; inline it is unselected.
    // showPlayerControls then clears the start overlay.
    if (videoState.isFullScreen()) {
      layouter.selectPlayPauseButton();
    } else {
      layouter.unselectPlayPauseButton();
    }
    showPlayerControls();
  }

  @Override
  public void onProgress(int curPosition) {
    final int position = curPosition;
    // The progress bar is updated on the calling thread.
    VideoProgressBar progressBar = player.getComponents().getProgressBar();
    if (progressBar != null) {
      progressBar.updateProgress(position);
    }
    final String currentPositionStr = LayoutUtil.formatTime(curPosition);
    final CurrentTimeText currentTimeText = player.getComponents().getCurrentTimeText();
    // The time text is set through the activity's UI thread and is skipped when no activity is
    // available.
    Activity activity = player.getActivity();
    if (currentTimeText != null && activity != null) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          currentTimeText.setText(currentPositionStr);
        }
      });
    }
  }

  @Override
  @RequiresApi(api = 14)
  public void onCompleted(int duration) {
    ComponentHolder components = player.getComponents();
    final VideoTextureView textureView = components.getTextureView();
    final CenterContainer centerContainer = components.getCenterContainer();
    if (textureView != null && centerContainer != null) {
      // Posts a snapshot of the last frame as the center container background. A null bitmap
      // leaves the background unchanged, and a missing texture view or container skips the
      // snapshot.
      AppThreads.post(new Runnable() {
        @Override
        public void run() {
          final Bitmap bitmap = textureView.getBitmap();
          if (bitmap == null) {
            return;
          }
          final BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
          centerContainer.setBackgroundDrawable(bitmapDrawable);
        }
      });
    }
    // A pending auto-hide is cancelled so it can't apply an empty set over the end screen of
    // close, more and cover.
    cancelHideTask();
    controlsVisible = false;
    ViewComponent baseComponent = player.getViewComponent();
    baseComponent.showCloseButton();
    baseComponent.showMoreButton();
    baseComponent.showCoverView();
    baseComponent.apply();
  }

  @Override
  public void onResumed(int curPosition) {
    refreshToggleButton();
    ViewComponent baseComponent = player.getViewComponent();
    baseComponent.apply();
  }

  @Override
  public void onPaused(int duration) {
    // Half-dims the cover and cancels auto-hide. Without the cancel, a pending task would later
    // run resetAutoHide and apply an empty set, hiding the center button of the paused layout.
    dimBackground();
    cancelHideTask();
    controlsVisible = false;
    hidePlayerControls();
  }

  @Override
  public void onStopped(int duration) {
    dimBackground();
    PlayerState videoState = player.getVideoState();
    OverlayComponent overlayComponent = player.getOverlayComponent();
    // Full screen is left before the stopped layout is applied.
    if (videoState.isFullScreen()) {
      overlayComponent.exitFullScreen();
    }
    cancelHideTask();
    controlsVisible = false;
    hidePlayerControls();
  }

  /**
   * An alpha of 128 out of 255 shows the cover at about half opacity. With no cover view or no
   * background, nothing changes.
   */
  private void dimBackground() {
    BackgroundLayer coverView = player.getComponents().getCoverView();
    if (coverView != null) {
      final Drawable backgroundDrawable = coverView.getBackground();
      if (backgroundDrawable != null) {
        AppThreads.post(new Runnable() {
          @Override
          public void run() {
            backgroundDrawable.setAlpha(128);
          }
        });
      }
    }
  }

  /**
   * Sets alpha 255, full opacity, undoing dimBackground.
   */
  private void restoreBackground() {
    BackgroundLayer coverView = player.getComponents().getCoverView();
    if (coverView != null) {
      final Drawable backgroundDrawable = coverView.getBackground();
      if (backgroundDrawable != null) {
        AppThreads.post(new Runnable() {
          @Override
          public void run() {
            backgroundDrawable.setAlpha(255);
          }
        });
      }
    }
  }

  @Override
  public void onError(int loadProgress) {
    dimBackground();
    cancelHideTask();
    controlsVisible = false;
    // Error layout: the center button plus the load-failed and retry texts over the dimmed cover.
    ViewComponent baseComponent = player.getViewComponent();
    baseComponent.showCenterButton();
    baseComponent.showLoadFailedText();
    baseComponent.showRetryText();
    baseComponent.apply();
  }

  /**
   * True while the bottom bar opened by a player click is showing. Auto-hide, pause, stop,
   * completion and error all clear it.
   */
  private boolean controlsVisible = false;

  @Override
  public void onPlayerClick(View view) {
    // Only playback state 1 reacts to clicks, and any other state leaves the layout as is. A first
    // click shows the bottom bar and schedules a hide; a second click before the delay hides it at
    // once.
    switch (player.getPlayerControl().getPlaybackState()) {
      case 1:
        if (!controlsVisible) {
          final NativeLayouter layouter = this;
          // One Timer is created lazily and reused by later clicks until release() discards it.
          if (hideTimer == null) {
            synchronized (layouter) {
              if (layouter.hideTimer == null) {
                layouter.hideTimer = new Timer();
              }
            }
          }
          // hides the controls again once hideDelay has passed
          layouter.hideTask = new TimerTask() {
            @Override
            public void run() {
              layouter.resetAutoHide();
            }
          };
          // For example, a click at 0 ms shows the bar, and the task calls resetAutoHide at 2000
          // ms on the timer thread. A second click at 500 ms calls resetAutoHide directly instead,
          // and its cancelHideTask stops the pending task.
          layouter.hideTimer.schedule(layouter.hideTask, layouter.hideDelay);

          controlsVisible = true;
          Logger.log("Player Layouter bottom");

          ViewComponent viewComponent = player.getViewComponent();
          viewComponent.showMoreText();
          viewComponent.showProgressBar();
          viewComponent.showCurrentTimeText();
          viewComponent.showDurationText();
          viewComponent.showToggleImageButton();
          viewComponent.showPlayPauseButton();
          viewComponent.apply();
        } else {
          resetAutoHide();
        }
        break;
    }


  }

  /**
   * Shared by the timer task and the second click. It cancels any pending task, clears the flag
   * and applies an empty set, which hides the bottom bar.
   */
  private void resetAutoHide(){
    cancelHideTask();
    controlsVisible = false;
    showPlayerControls();
  }

  private Timer hideTimer = null;
  private TimerTask hideTask = null;
  /**
   * Milliseconds the bottom bar stays up after a click before it hides.
   */
  private long hideDelay = 2000l;

  /**
   * Calling cancel on a task that already ran does no harm. Clearing the field lets later calls
   * see that nothing is pending.
   */
  private void cancelHideTask() {
    if (hideTask != null) {
      hideTask.cancel();
      hideTask = null;
    }
  }


  @Override
  public void release() {
    NativeLayouter layouter = this;
    // The task is cancelled, then the timer is purged and cancelled so its thread ends. A
    // cancelled Timer throws if asked to schedule again, so nulling hideTimer lets a later click
    // build a fresh one.
    cancelHideTask();
    if (layouter.hideTimer != null) {
      layouter.hideTimer.purge();
      layouter.hideTimer.cancel();
      layouter.hideTimer = null;
    }
    super.release();
    Logger.log("NativeLayouter has destroyed");
  }


}
