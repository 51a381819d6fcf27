/*
 * Tests periodic work. A PeriodicTask submitted to TaskScheduler waits its delay, runs at its
 * interval and stops at its run count; a run is skipped while another holder has the task's lock
 * file; cancel stops further runs; and a RepeatTask added to TimerManager ticks until removed.
 * Timing asserts leave slack for thread scheduling.
 */
package com.ak.base.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ak.base.timer.RepeatTask;
import com.ak.base.timer.TimerManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Records the time of each run; the constructor sets maxRunCount and the folder getLockDir
     * returns, null in the tests that lock nothing.
     */
    private static class Counting extends PeriodicTask {
        final List<Long> runs = new CopyOnWriteArrayList<>();
        final String lockDir;

        Counting(long interval, int maxRuns, String lockDir) {
            super("counting", interval);
            maxRunCount = maxRuns;
            this.lockDir = lockDir;
        }

        @Override
        protected void doWork() {
            runs.add(System.nanoTime());
        }

        @Override
        protected String getLockDir() {
            return lockDir;
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times every 20 ms, about 6 seconds, and returns on timeout without
        // failing.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) Thread.sleep(20);
    }

    @Test
    public void periodicTaskWaitsItsDelayRepeatsByIntervalAndStopsAtItsCount() throws Exception {
        Counting task = new Counting(100, 3, null);
        task.setDelay(50);
        long start = System.nanoTime();
        TaskScheduler.getInstance().submit(task);
        waitFor(() -> task.runs.size() >= 3);
        // The extra 300 ms covers three more intervals, so a fourth run would be caught.
        Thread.sleep(300);
        assertEquals(3, task.runs.size());
        // Nanosecond gaps: at least 50 ms after submit, then at least 90 ms between runs, 10 ms
        // under the 100 ms interval to allow for timer slack.
        assertTrue(task.runs.get(0) - start >= 50_000_000L);
        assertTrue(task.runs.get(1) - task.runs.get(0) >= 90_000_000L);
        assertTrue(task.runs.get(2) - task.runs.get(1) >= 90_000_000L);
    }

    @Test
    public void aRunIsSkippedWhileAnotherHoldsTheLock() throws Exception {
        // The trailing separator matters: the test builds the lock path as lockDir plus
        // counting.lock, which must be the same file the task locks for the skip to happen.
        String lockDir = tmp.getRoot().getPath() + File.separator;
        Counting task = new Counting(50, 1, lockDir);
        try (RandomAccessFile raf = new RandomAccessFile(new File(lockDir + "counting.lock"), "rw");
             FileChannel channel = raf.getChannel(); FileLock held = channel.lock()) {
            // execute() runs synchronously; while this channel holds the lock it returns without
            // doing the work, rather than waiting.
            task.execute();
            assertEquals(0, task.runs.size());
        }
        // The try block has released the lock, so the same call now runs doWork once.
        task.execute();
        assertEquals(1, task.runs.size());
    }

    @Test
    public void aCancelledTaskRunsNoMore() throws Exception {
        Counting task = new Counting(50, 100, null);
        TaskScheduler.getInstance().submit(task);
        waitFor(() -> task.runs.size() >= 1);
        TaskScheduler.getInstance().cancel(task);
        int runs = task.runs.size();
        Thread.sleep(200);
        assertTrue(runs >= 1);
        // One more run is tolerated, for one already under way when cancel was called.
        assertTrue(task.runs.size() <= runs + 1);
    }

    @Test
    public void repeatTaskTicksUntilRemoved() throws Exception {
        final AtomicInteger ticks = new AtomicInteger();
        RepeatTask timer = new RepeatTask() {
            @Override
            protected void onTick() {
                ticks.incrementAndGet();
            }
        };
        timer.setDelay(10);
        timer.setInterval(30);
        // A 10 ms delay, then a tick every 30 ms, started before it is handed to TimerManager.
        timer.start();
        TimerManager.getInstance().add(timer);
        waitFor(() -> ticks.get() >= 3);
        TimerManager.getInstance().remove(timer);
        int seen = ticks.get();
        Thread.sleep(150);
        assertTrue(seen >= 3);
        // As with cancel, one tick in flight at removal is tolerated.
        assertTrue(ticks.get() <= seen + 1);
    }
}
