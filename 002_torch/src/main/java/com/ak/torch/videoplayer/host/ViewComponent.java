package com.ak.torch.videoplayer.host;

/** Which layers of the player show: each group of show calls ends in apply(), which hides the rest. */
public interface ViewComponent {
    void showTextureView();

    void showCoverView();

    void showControlPanel();

    void showTitleView();

    void showProgressView();

    void showEndingView();

    void showTouchLayer();

    void showReplayView();

    void showVolumeView();

    void showBrightnessView();

    void showGestureView();

    void showNetworkView();

    void showLoadingView();

    void showPauseButton();

    void showSeekBar();

    void showTipView();

    void showWatermarkView();

    void showShadowView();

    void showFlowView();

    void showMediaView();

    void showAdView();

    void hideChildren();

    void onRelease();

    /** Shows the video and touch layers and hides every layer not shown since the last apply. */
    void apply();
}
