/*
 * Holds the delay, in milliseconds, that TaskScheduler waits before calling execute; subclasses
 * supply the work.
 */
package com.ak.base.task;

/** A job that TaskScheduler runs once, off the main thread, after its delay. */
public abstract class BaseTask {
    private long delay;

    public void setDelay(long delayMs) {
        delay = delayMs;
    }

    public long getDelay() {
        return delay;
    }

    protected abstract void execute();
}
