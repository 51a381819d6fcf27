/*
 * Implementers free their resources in release(), which takes and returns nothing.
 */
package com.ak.torch.videoplayer.host;

/** A part of the player that can be let go of. */
public interface Attachable {
    void release();
}
