/*
 * A single-method callback invoked once after a step completes.
 */
package com.ak.torch.download.extend;

/** Called once a step has ended. */
interface DoneCallback {
    void onDone();
}
