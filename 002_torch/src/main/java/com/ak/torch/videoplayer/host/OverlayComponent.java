/*
 * Besides the two full-screen switches, destroy() tears the component down.
 */
package com.ak.torch.videoplayer.host;

/** Full screen in and out. */
public interface OverlayComponent {
    void enterFullScreen();

    void exitFullScreen();

    void destroy();
}
