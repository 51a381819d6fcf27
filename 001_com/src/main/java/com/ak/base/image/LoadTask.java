/*
 * Callable that, under the cache's monitor, trims a DiskCache and, if needsRebuild says so,
 * rebuilds it and then calls resetStaleLines on it.
 */
package com.ak.base.image;

import java.io.IOException;
import java.util.concurrent.Callable;

final class LoadTask implements Callable {
    private DiskCache cache;

    LoadTask(DiskCache cache) {
        this.cache = cache;
    }

    @Override
    public final Object call() throws IOException {
        return runLocked();
    }

    // Trims the cache and rebuilds it when required, only while it is open.
    private Void runLocked() throws IOException {
        // Locking the cache object keeps this work from interleaving with other code synchronized
        // on the same cache.
        synchronized (this.cache) {
            if (this.cache.output != null) {
                this.cache.trim();
                if (this.cache.needsRebuild()) {
                    this.cache.rebuild();
                    DiskCache.resetStaleLines(this.cache);
                }
            }
        }
        // Callable needs a return value; null signals completion.
        return null;
    }
}
