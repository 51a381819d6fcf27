/*
 * Schedules each added RepeatTask at a fixed rate on one daemon thread. running is keyed by the
 * task, so adding a task twice is ignored and remove can cancel its schedule. Each tick is wrapped
 * so that an exception is logged instead of ending the schedule.
 */
package com.ak.base.timer;

import com.ak.base.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Holds the running RepeatTasks; remove stops a task's ticks. */
public final class TimerManager {
    private static final TimerManager INSTANCE = new TimerManager();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "ak-timer");
        t.setDaemon(true);
        return t;
    });
    private final Map<RepeatTask, ScheduledFuture<?>> running = new ConcurrentHashMap<>();

    private TimerManager() {
    }

    public static TimerManager getInstance() {
        return INSTANCE;
    }

    public void add(final RepeatTask task) {
        // A task already running keeps its first delay and interval. To apply changed settings,
        // call remove and then add.
        if (running.containsKey(task)) {
            return;
        }
        // The catch inside the runnable matters: with scheduleAtFixedRate, an uncaught exception
        // would stop all later ticks.
        running.put(task, timer.scheduleAtFixedRate(() -> {
            try {
                task.tick();
            } catch (Throwable t) {
                Logger.error(t);
            }
        }, task.getDelay(), Math.max(1, task.getInterval()), TimeUnit.MILLISECONDS));
    }

    public void remove(RepeatTask task) {
        ScheduledFuture<?> future = running.remove(task);
        if (future != null) {
            future.cancel(false);
        }
    }
}
