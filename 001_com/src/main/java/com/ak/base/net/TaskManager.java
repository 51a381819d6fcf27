/*
 * Routes each task by its type to one of two daemon executors, so pending requests never block JVM
 * exit.
 */
package com.ak.base.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** The request workers: queued tasks run in order on a few threads, immediate ones at once. */
public final class TaskManager {
    private static final ThreadFactory DAEMON = r -> {
        Thread t = new Thread(r, "ak-net");
        t.setDaemon(true);
        return t;
    };
    private static final TaskManager INSTANCE = new TaskManager();
    /**
     * Three fixed threads: queued tasks start in submission order, at most three at a time.
     */
    private final ExecutorService queue = Executors.newFixedThreadPool(3, DAEMON);
    /**
     * Grows threads on demand, so immediate tasks never wait behind the queue.
     */
    private final ExecutorService immediate = Executors.newCachedThreadPool(DAEMON);

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void enqueue(DelayedClickTask task) {
        (task instanceof ImmediateClickTask ? immediate : queue).execute(task);
    }
}
