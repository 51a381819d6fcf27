/*
 * A show call marks one layer visible for the next apply(), and layers not marked since the
 * previous apply() are hidden then. Each state must therefore call show for all of its layers, not
 * only the ones that change. hideChildren() and onRelease() sit outside that cycle.
 */
package com.ak.torch.videoplayer.host;

/** Which layers of the player show: each group of show calls ends in apply(), which hides the rest. */
public interface ViewComponent {
    void showTextureView();

    void showCoverView();

    void showLoadFailedText();

    void showCurrentTimeText();

    void showLoadingSpinner();

    void showLoadingText();

    void showCenterContainer();

    void showProgressBar();

    void showDurationText();

    void showRetryText();

    void showPlayPauseButton();

    void showMoreText();

    void showMoreButton();

    void showBackButton();

    void showCenterButton();

    void showCloseButton();

    void showToggleImageButton();

    void showSkipButton();

    void showCountdownText();

    void showWifiPreloadText();

    void showAdBadge();

    void hideChildren();

    void onRelease();

    /** Shows the video and touch layers and hides every layer not shown since the last apply. */
    void apply();
}
