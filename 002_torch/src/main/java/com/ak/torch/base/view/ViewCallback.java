/*
 * A single callback for when the host closes a view ad.
 */
package com.ak.torch.base.view;

/** Told when the host closes a view ad. */
public interface ViewCallback {
    void onClose();
}
