/*
 * Carries the delay and interval that TimerManager reads once, at add time. Ticks that arrive
 * before start are skipped. started is volatile because start may be called on a thread other than
 * the ak-timer thread that calls tick.
 */
package com.ak.base.timer;

/** An in-process repeating timer: once started and added to TimerManager, ticks off the main thread. */
public abstract class RepeatTask {
    private long delay;
    private long interval;
    private volatile boolean started;

    public void setDelay(long delayMs) {
        delay = delayMs;
    }

    public void setInterval(long intervalMs) {
        interval = intervalMs;
    }

    public void start() {
        started = true;
    }

    long getDelay() {
        return delay;
    }

    long getInterval() {
        return interval;
    }

    void tick() {
        if (started) {
            onTick();
        }
    }

    protected abstract void onTick();
}
