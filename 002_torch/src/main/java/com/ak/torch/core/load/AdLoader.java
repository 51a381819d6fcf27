/*
 * A single-method contract in which calling request() starts the loader's work.
 */
package com.ak.torch.core.load;

/** A loader of ads: request() starts it. */
public interface AdLoader {
    void request();
}
