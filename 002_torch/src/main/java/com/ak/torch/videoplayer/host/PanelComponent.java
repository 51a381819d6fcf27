/*
 * Every control update is a default no-op, so an implementation overrides only those it needs;
 * release() alone has no default and must be written.
 */
package com.ak.torch.videoplayer.host;

/** The player's controls: buttons and progress as the playback state asks. */
public interface PanelComponent {
    default void resetControls() {
    }

    default void refreshToggleButton() {
    }

    default void selectToggleButton() {
    }

    default void unselectToggleButton() {
    }

    default void selectPlayPauseButton() {
    }

    default void unselectPlayPauseButton() {
    }

    default void restoreControls() {
    }

    default void refreshProgressBar() {
    }

    void release();
}
