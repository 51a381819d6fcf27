/*
 * Manages which widgets are visible inside the player's ClickMask container. Each show method
 * posts an attach through AppThreads.post that marks the widget as just shown and then either adds
 * it to the ClickMask or makes it visible and brings it to the front. hideChildren posts a sweep
 * that hides every visible child not marked since the previous sweep and clears the marks. A
 * caller shows the widgets it wants and then calls hideChildren, as apply() does, so the attaches
 * are posted before the sweep.
 */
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
        // Every show* method attaches its widget to the ClickMask container. A null
        // container or null widget makes it a no-op.
        ComponentHolder manager = player.getComponents();
        attachChild(manager.getClickMask(), manager.getTextureView());
    }

    @Override
    public final void showCoverView() {
        ComponentHolder manager = player.getComponents();
        attachChild(manager.getClickMask(), manager.getCoverView());
    }

    @Override
    public final void showLoadFailedText() {
        ComponentHolder manager = player.getComponents();
        attachChild(manager.getClickMask(), manager.getLoadFailedText());
    }

    @Override
    public final void showCurrentTimeText() {
        ComponentHolder manager = player.getComponents();
        attachChild(manager.getClickMask(), manager.getCurrentTimeText());
    }

    @Override
    public final void showLoadingSpinner() {
        ComponentHolder manager = player.getComponents();
        attachChild(manager.getClickMask(), manager.getLoadingSpinner());
    }

    @Override
    public final void showLoadingText() {
        ComponentHolder manager = player.getComponents();
        attachChild(manager.getClickMask(), manager.getLoadingText());
    }

    @Override
    public final void showCenterContainer() {
        ComponentHolder manager = player.getComponents();
        attachChild(manager.getClickMask(), manager.getCenterContainer());
    }

    @Override
    public final void showProgressBar() {
        ComponentHolder manager = player.getComponents();
        attachChild(manager.getClickMask(), manager.getProgressBar());
    }

    @Override
    public final void showDurationText() {
        ComponentHolder manager = player.getComponents();
        attachChild(manager.getClickMask(), manager.getDurationText());
    }

    @Override
    public final void showRetryText() {
        ComponentHolder manager = player.getComponents();
        attachChild(manager.getClickMask(), manager.getRetryText());
    }

    @Override
    public final void showPlayPauseButton() {
        ComponentHolder manager = player.getComponents();
        attachChild(manager.getClickMask(), manager.getPlayPauseButton());
    }

    @Override
    public final void showMoreText() {
        // The widget is attached only when isAutoPlay() is true; otherwise nothing happens.
        if (!player.isAutoPlay()) return;

        ComponentHolder manager = player.getComponents();
        attachChild(manager.getClickMask(), manager.getMoreText());
    }

    @Override
    public final void showMoreButton() {
        // Same isAutoPlay() gate as showMoreText.
        if (!player.isAutoPlay()) return;

        ComponentHolder manager = player.getComponents();
        attachChild(manager.getClickMask(), manager.getMoreButton());
    }

    @Override
    public final void showBackButton() {
        ComponentHolder manager = player.getComponents();
        attachChild(manager.getClickMask(), manager.getBackButton());
    }

    @Override
    public final void showCenterButton() {
        ComponentHolder manager = player.getComponents();
        attachChild(manager.getClickMask(), manager.getCenterButton());
    }

    @Override
    public final void showCloseButton() {
        ComponentHolder manager = player.getComponents();
        attachChild(manager.getClickMask(), manager.getCloseButton());
    }

    @Override
    public final void showToggleImageButton() {
        ComponentHolder manager = player.getComponents();
        attachChild(manager.getClickMask(), manager.getToggleImageButton());
    }

    @Override
    public final void showSkipButton() {
        ComponentHolder manager = player.getComponents();
        attachChild(manager.getClickMask(), manager.getSkipButton());
    }

    @Override
    public final void showCountdownText() {
        ComponentHolder manager = player.getComponents();
        attachChild(manager.getClickMask(), manager.getCountdownText());
    }

    @Override
    public final void showWifiPreloadText() {
        ComponentHolder manager = player.getComponents();
        attachChild(manager.getClickMask(), manager.getWifiPreloadText());
    }

    @Override
    public final void showAdBadge() {
        ComponentHolder manager = player.getComponents();
        attachChild(manager.getClickMask(), manager.getAdBadge());
    }

    /** The video and touch layers always show; the sweep hides every layer not shown since the last one. */
    @Override
    public final void apply() {
        showTextureView();
        showCenterContainer();
        hideChildren();
    }

    @Override
    public final void hideChildren() {
        // The container is read now, and the posted sweep works on this reference.
        final ClickMask clickMask = player.getComponents().getClickMask();
        if (null == clickMask) return;

        AppThreads.post(new Runnable() {
            @Override
            public void run() {

                // Every child of the ClickMask must be a PlayerWidget, or the cast below throws
                // ClassCastException. Example: if A was shown since the last sweep and B is
                // visible but was not, A stays visible and loses its mark while B becomes GONE. If
                // A is not shown again, the next sweep hides it too.
                int count = clickMask.getChildCount();
                if (count <= 0) return;

                for (int i = 0; i != count; i++) {
                    PlayerWidget child = (PlayerWidget) clickMask.getChildAt(i);
                    // A null child ends the loop, so children after it are not checked.
                    if (child == null) break;

                    // Children that are already GONE or INVISIBLE are skipped and keep any
                    // just-shown mark.
                    if (child.getVisibility() == View.VISIBLE) {
                        // a freshly attached widget survives one hide pass
                        if (child.isJustShown()) {
                            child.setJustShown(false);
                        } else {
                            child.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * A null parent or widget makes this a no-op. Otherwise the work is posted, and the widget
     * must also be a View, since it is cast to one.
     */
    private static void attachChild(final ViewGroup parent, final PlayerWidget child) {
        if (null == parent) return;
        if (null == child) return;

        AppThreads.post(new Runnable() {
            @Override
            public void run() {
                child.setJustShown(true);
                int indexInParent = parent.indexOfChild((View) child);
                // A result of -1 means the widget is not yet a child of this container, so it is
                // added. An existing child is made visible again, since a sweep may have set it to
                // GONE, and is moved to the top of the drawing order.
                if (-1 == indexInParent) {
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
