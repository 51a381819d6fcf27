package com.ak.torch.videoplayer.controller;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;

import com.ak.base.app.AppThreads;
import com.ak.torch.videoplayer.config.ComponentHolder;
import com.ak.torch.videoplayer.controls.ClickMask;
import com.ak.torch.videoplayer.controls.PlayerWidget;
import com.ak.torch.videoplayer.host.PlayerHost;
import com.ak.torch.videoplayer.host.ViewComponent;

/**
 * PlayerViewController
 * <p>
 * Adds the player's widgets to its container view or brings them to the front.
 */
public class PlayerViewController implements ViewComponent {
    private PlayerHost player = null;

    public PlayerViewController(PlayerHost host) {
        this.player = host;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final void showTextureView() {
        // Every show* method attaches its widget to the audio component container. A null
        // container or null widget makes it a no-op.
        ComponentHolder manager = player.getVideoConfig();
        attachChild(manager.getAudioComponent(), manager.getTextureView());
    }

    @Override
    public final void showCoverView() {
        ComponentHolder manager = player.getVideoConfig();
        attachChild(manager.getAudioComponent(), manager.getCoverView());
    }

    @Override
    public final void showControlPanel() {
        ComponentHolder manager = player.getVideoConfig();
        attachChild(manager.getAudioComponent(), manager.getControlPanel());
    }

    @Override
    public final void showTitleView() {
        ComponentHolder manager = player.getVideoConfig();
        attachChild(manager.getAudioComponent(), manager.getTitleView());
    }

    @Override
    public final void showProgressView() {
        ComponentHolder manager = player.getVideoConfig();
        attachChild(manager.getAudioComponent(), manager.getProgressView());
    }

    @Override
    public final void showEndingView() {
        ComponentHolder manager = player.getVideoConfig();
        attachChild(manager.getAudioComponent(), manager.getEndingView());
    }

    @Override
    public final void showTouchLayer() {
        ComponentHolder manager = player.getVideoConfig();
        attachChild(manager.getAudioComponent(), manager.getTouchLayer());
    }

    @Override
    public final void showReplayView() {
        ComponentHolder manager = player.getVideoConfig();
        attachChild(manager.getAudioComponent(), manager.getReplayView());
    }

    @Override
    public final void showVolumeView() {
        ComponentHolder manager = player.getVideoConfig();
        attachChild(manager.getAudioComponent(), manager.getVolumeView());
    }

    @Override
    public final void showBrightnessView() {
        ComponentHolder manager = player.getVideoConfig();
        attachChild(manager.getAudioComponent(), manager.getBrightnessView());
    }

    @Override
    public final void showGestureView() {
        ComponentHolder manager = player.getVideoConfig();
        attachChild(manager.getAudioComponent(), manager.getGestureView());
    }

    @Override
    public final void showNetworkView() {
        // The widget is attached only when isCompleted() is true; otherwise nothing happens.
        if (!player.isCompleted()) return;

        ComponentHolder manager = player.getVideoConfig();
        attachChild(manager.getAudioComponent(), manager.getNetworkView());
    }

    @Override
    public final void showLoadingView() {
        // Same isCompleted() gate as showNetworkView.
        if (!player.isCompleted()) return;

        ComponentHolder manager = player.getVideoConfig();
        attachChild(manager.getAudioComponent(), manager.getLoadingView());
    }

    @Override
    public final void showPauseButton() {
        ComponentHolder manager = player.getVideoConfig();
        attachChild(manager.getAudioComponent(), manager.getPauseButton());
    }

    @Override
    public final void showSeekBar() {
        ComponentHolder manager = player.getVideoConfig();
        attachChild(manager.getAudioComponent(), manager.getSeekBar());
    }

    @Override
    public final void showTipView() {
        ComponentHolder manager = player.getVideoConfig();
        attachChild(manager.getAudioComponent(), manager.getTipView());
    }

    @Override
    public final void showWatermarkView() {
        ComponentHolder manager = player.getVideoConfig();
        attachChild(manager.getAudioComponent(), manager.getWatermarkView());
    }

    @Override
    public final void showShadowView() {
        ComponentHolder manager = player.getVideoConfig();
        attachChild(manager.getAudioComponent(), manager.getShadowView());
    }

    @Override
    public final void showFlowView() {
        ComponentHolder manager = player.getVideoConfig();
        attachChild(manager.getAudioComponent(), manager.getFlowView());
    }

    @Override
    public final void showMediaView() {
        ComponentHolder manager = player.getVideoConfig();
        attachChild(manager.getAudioComponent(), manager.getMediaView());
    }

    @Override
    public final void showAdView() {
        ComponentHolder manager = player.getVideoConfig();
        attachChild(manager.getAudioComponent(), manager.getAdView());
    }

    /** The video and touch layers always show; the sweep hides every layer not shown since the last one. */
    @Override
    public final void apply() {
        showTextureView();
        showTouchLayer();
        hideChildren();
    }

    @Override
    public final void hideChildren() {
        // The container is read now, but its children are changed later on the posted task.
        final ClickMask audio = player.getVideoConfig().getAudioComponent();
        if (null == audio) return;

        AppThreads.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup audioGroup = audio;
                int count = audioGroup.getChildCount();
                // An empty container is left untouched.
                if (count <= 0) return;

                // Every child must be a PlayerWidget; any other view type fails this cast with
                // ClassCastException.
                for (int i = 0; i != count; i++) {
                    PlayerWidget child = (PlayerWidget) audioGroup.getChildAt(i);
                    // A null child ends the pass early; children after it are not visited.
                    if (child == null) break;

                    if (child.getVisibility() == View.VISIBLE) {
                        // a freshly attached widget survives one hide pass
                        if (child.isSelected2()) {
                            child.setSelected2(false);
                        } else {
                            // GONE rather than INVISIBLE, so the hidden widget takes no layout
                            // space.
                            child.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Both the null checks and the flag make this a no-op for missing views. Either way, the
     * widget ends up as the last child, drawn on top.
     */
    private static void attachChild(final ViewGroup parent, final PlayerWidget child) {
        if (null == parent) return;
        if (null == child) return;

        AppThreads.post(new Runnable() {
            @Override
            public void run() {
                // Setting the flag here lets the next hideChildren pass clear it instead of hiding
                // the widget.
                child.setSelected2(true);
                int indexInParent = parent.indexOfChild((View) child);
                if (-1 == indexInParent) {
                    // A widget not yet in the parent is appended. One already present is made
                    // visible and moved to the end of the child list.
                    parent.addView((View) child);
                } else {
                    child.setVisibility(View.VISIBLE);
                    parent.bringChildToFront((View) child);
                }
            }
        });
    }

    @Override
    public void onRelease() {

    }
}
