/*
 * Checks the executor's ordering, error routing and continuation threading. The first test queues
 * five PlayerTasks, one of which throws, and waits on a latch of two that the exception callback
 * and a submitted task each count down. The second runs a BaseTask and chains a continuation on
 * the UI executor, pumping the Robolectric main looper until it fires.
 */
package com.ak.exec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ak.exec.task.PlayerTask;
import com.ak.task.base.BaseTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    @Test
    public void playerTasksRunInOrderAndExceptionsReachTheCallback() throws Exception {
        final List<String> ran = new CopyOnWriteArrayList<>();
        final AtomicReference<Throwable> caught = new AtomicReference<>();
        // Count 2: one from the exception callback and one from the submitted task, so await
        // returns only after both have happened.
        final CountDownLatch done = new CountDownLatch(2);
        TaskExecutor.getInstance().setExceptionCallback(t -> {
            caught.set(t);
            done.countDown();
        });
        for (int i = 0; i < 5; i++) {
            final int n = i;
            // Player tasks must run one at a time in submission order, and one that throws must
            // not stop the ones after it.
            TaskExecutor.getInstance().execute(new PlayerTask("p" + n, 99) {
                @Override
                public final void run() {
                    ran.add("p" + n);
                    if (n == 2) throw new IllegalStateException("player broke");
                }
            });
        }
        TaskExecutor.submit(() -> {
            done.countDown();
            return null;
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("player broke", caught.get().getMessage());
        // A task queued after the failure, with a different second argument, still runs last.
        TaskExecutor.getInstance().execute(new PlayerTask("last", 1) {
            @Override
            public final void run() {
                ran.add("last");
            }
        });
        // Polls up to 2 seconds for the sixth entry.
        for (int i = 0; i < 100 && ran.size() < 6; i++) Thread.sleep(20);
        assertEquals(List.of("p0", "p1", "p2", "p3", "p4", "last"), ran);
    }

    @Test
    public void continuationGetsTheResultOnTheMainThread() throws Exception {
        final AtomicReference<Object> seen = new AtomicReference<>();
        final AtomicReference<Thread> thread = new AtomicReference<>();
        TaskExecutor.run(new BaseTask("answer", 99) {
            @Override
            public Object call() {
                return 42;
            }
        }).continueWith(task -> {
            seen.set(task.getResult());
            thread.set(Thread.currentThread());
            return null;
        }, TaskExecutor.UI_EXECUTOR);
        // The continuation is posted to the main looper, which Robolectric runs only when idled,
        // so each round sleeps and then idles.
        for (int i = 0; i < 100 && seen.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(42, seen.get());
        // assertSame on the thread proves the continuation ran on the main looper's thread, not a
        // worker.
        assertSame(Looper.getMainLooper().getThread(), thread.get());
    }
}
