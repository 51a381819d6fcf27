/*
 * Implementers get onRelease() with no arguments; nothing is returned.
 */
package com.ak.torch.videoplayer.host;

/** Told when the player lets go of its surface. */
public interface TextureCallback {
    void onRelease();
}
