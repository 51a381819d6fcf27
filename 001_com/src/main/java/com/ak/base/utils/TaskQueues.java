/*
 * Creates one single-thread daemon executor per name, on demand. Tasks on the same queue run one
 * at a time in submission order, and the daemon threads do not keep the process alive.
 */
package com.ak.base.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Named work queues, each one background thread; "default" is the one without a name. */
public final class TaskQueues {
    private static final Map<String, ExecutorService> QUEUES = new HashMap<>();

    private TaskQueues() {
    }

    public static void init() {
        init("default");
    }

    public static synchronized void init(final String name) {
        if (!QUEUES.containsKey(name)) {
            QUEUES.put(name, Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "ak-queue-" + name);
                t.setDaemon(true);
                return t;
            }));
        }
    }

    public static synchronized ExecutorService get(String name) {
        // Returns null until init has created that name, so init must come before get.
        return QUEUES.get(name);
    }
}
