/*
 * Runs BaseTasks on one daemon timer thread, so no two tasks ever run at the same time. submit
 * schedules a task after its delay. After each run, a PeriodicTask that is still in pending and
 * has runs left is scheduled again after its interval; any other task is dropped from pending.
 * cancel removes the entry, which cancels the queued run and also stops any rescheduling.
 */
package com.ak.base.task;

import com.ak.base.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Runs due tasks on its own timer thread, periodic ones again after each interval. */
public final class TaskScheduler {
    private static final TaskScheduler INSTANCE = new TaskScheduler();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "ak-scheduler");
        t.setDaemon(true);
        return t;
    });
    /**
     * Maps each task to its next queued run. A periodic task continues only while its entry is
     * here.
     */
    private final Map<BaseTask, ScheduledFuture<?>> pending = new ConcurrentHashMap<>();

    private TaskScheduler() {
    }

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public void submit(BaseTask task) {
        schedule(task, task.getDelay());
    }

    public void cancel(BaseTask task) {
        ScheduledFuture<?> future = pending.remove(task);
        if (future != null) {
            // false lets a run already in progress finish; because the entry is gone, that run is
            // not rescheduled.
            future.cancel(false);
        }
    }

    private void schedule(final BaseTask task, long delay) {
        // A negative delay is clamped to 0, so the task runs as soon as the timer thread is free.
        pending.put(task, timer.schedule(() -> run(task), Math.max(0, delay), TimeUnit.MILLISECONDS));
    }

    private void run(BaseTask task) {
        try {
            task.execute();
        } catch (Throwable t) {
            Logger.error(t);
        }
        if (pending.containsKey(task) && task instanceof PeriodicTask && ((PeriodicTask) task).countRun()) {
            schedule(task, ((PeriodicTask) task).getInterval());
        } else {
            pending.remove(task);
        }
    }
}
