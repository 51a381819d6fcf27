/*
 * Holds the preloading entry point, and start() has an empty body, so calling it has no effect.
 */
package com.ak.torch.core.preload;

/** Preloads the ads of the spaces a host names in advance; this SDK is told of none at start-up. */
public final class Preloader {
    private Preloader() {
    }

    public static void start() {
    }
}
