/*
 * Adds no behavior; TaskManager picks its pool by this type.
 */
package com.ak.base.net;

/** A request that TaskManager starts at once instead of in queue order. */
public class ImmediateClickTask extends DelayedClickTask {
    public ImmediateClickTask(UrlRequest request) {
        super(request);
    }
}
