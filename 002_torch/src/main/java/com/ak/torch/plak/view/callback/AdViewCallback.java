/*
 * Implemented by the banner's owner so it can react once the view is closed.
 */
package com.ak.torch.plak.view.callback;

/** Told when the user closed the banner. */
public interface AdViewCallback {
    void onDetach();
}
