/*
 * Wraps a subclass's doWork so that TaskScheduler can repeat it. The scheduler calls execute, then
 * countRun, and schedules the task again after getInterval for as long as countRun returns true.
 * When getLockDir is not null, execute runs doWork under a file lock named from that directory and
 * the task name, so runs of the same task in different processes do not overlap.
 */
package com.ak.base.task;

import com.ak.base.log.Logger;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * A job that TaskScheduler runs after its delay and then every interval, maxRunCount times in all.
 * When getLockDir() names a place, each run holds an exclusive file lock there (the lock dir plus
 * the task name), so only one process does the work; a run that finds the lock held is skipped.
 */
public abstract class PeriodicTask extends BaseTask {
    /**
     * Counts every run, the first one included. With the default of 1, countRun is false after one
     * run, so the task is not rescheduled. With 3, runs happen at delay, delay+interval and
     * delay+2*interval.
     */
    protected int maxRunCount = 1;
    private final String name;
    private final boolean flag;
    private long interval;
    private int runCount;

    public PeriodicTask(String name, long intervalMs) {
        this(name, intervalMs, false);
    }

    public PeriodicTask(String name, long intervalMs, boolean flag) {
        this.name = name;
        this.interval = intervalMs;
        this.flag = flag;
    }

    public void setInterval(long intervalMs) {
        interval = intervalMs;
    }

    long getInterval() {
        return interval;
    }

    protected abstract void doWork();

    /** Where the run lock lives; null runs without a lock. */
    protected String getLockDir() {
        return null;
    }

    /** Counts this run; true while more runs are due. */
    boolean countRun() {
        // The pre-increment counts the current run before the comparison. With maxRunCount 2, the
        // first call returns true (1 < 2) and the second returns false (2 < 2).
        return ++runCount < maxRunCount;
    }

    @Override
    protected final void execute() {
        String lockDir = getLockDir();
        if (lockDir == null) {
            doWork();
            return;
        }
        // The name is appended directly to lockDir, so lockDir must end with a separator.
        File lockFile = new File(lockDir + name + ".lock");
        lockFile.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(lockFile, "rw"); FileChannel channel = raf.getChannel()) {
            FileLock lock;
            try {
                lock = channel.tryLock();
            } catch (OverlappingFileLockException e) {
                lock = null;
            }
            if (lock == null) {
                Logger.log(name + " skipped: lock held");
                return;
            }
            try {
                doWork();
            } finally {
                // Releasing in finally means a doWork that throws still frees the lock for other
                // processes. Try-with-resources then closes the channel and the file.
                lock.release();
            }
        } catch (java.io.IOException e) {
            // An I/O failure on the lock file is only logged. The scheduler still counts the run
            // and reschedules as usual.
            Logger.error(e);
        }
    }
}
