/*
 * Provides three ways to run work: a single-thread queue on the process-wide instance, a shared
 * cached pool of daemon threads for static submissions, and the main-thread Handler in
 * UI_EXECUTOR. Instances from run and continueWith are handles, not executors. Each handle holds a
 * latch and a result; the task stores its result, then counts the latch down. continueWith waits
 * for that latch on a pool thread and then posts the callback to the chosen executor. All work
 * passes through guard, which turns any Throwable into a null result plus a call to the shared
 * exception callback.
 */
package com.ak.exec;

import android.os.Handler;
import android.os.Looper;

import com.ak.exec.callback.ExceptionCallback;
import com.ak.exec.task.PlayerTask;
import com.ak.task.base.BaseTask;
import com.ak.task.core.TaskCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread. The process instance runs player tasks one at a time in
 * submission order; the static calls run background jobs on a shared pool. An exception escaping
 * any task goes to the exception callback. run(BaseTask) returns a handle whose result a
 * continuation reads once the task has ended.
 */
public class TaskExecutor {
    public static final Executor UI_EXECUTOR = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> daemon(r, "ak-task"));
    /**
     * Static but set through the instance method; volatile so pool threads see a callback set on
     * another thread.
     */
    private static volatile ExceptionCallback exceptionCallback;

    private final ExecutorService playerQueue;
    /**
     * Null on the process instance, so continueWith and getResult are meant only for handles made
     * by run or continueWith.
     */
    private final CountDownLatch done;
    /**
     * Written before the latch counts down, so anyone reading after the latch, as continueWith
     * does, sees the stored value.
     */
    private volatile Object result;

    private TaskExecutor() {
        playerQueue = Executors.newSingleThreadExecutor(r -> daemon(r, "ak-player"));
        done = null;
    }

    private TaskExecutor(CountDownLatch done) {
        playerQueue = null;
        this.done = done;
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void setExceptionCallback(ExceptionCallback callback) {
        exceptionCallback = callback;
    }

    public void execute(final PlayerTask task) {
        // There is only one thread, so player tasks never overlap and run in the order execute was
        // called.
        playerQueue.execute(() -> guard(() -> {
            task.run();
            return null;
        }));
    }

    public static void execute(final BaseTask task) {
        submit(task);
    }

    public static void submit(final Callable<?> callable) {
        POOL.execute(() -> guard(callable));
    }

    /** Starts task off the main thread; the handle's result is what call() returned, null if it threw. */
    public static TaskExecutor run(final Callable<?> task) {
        final TaskExecutor handle = new TaskExecutor(new CountDownLatch(1));
        POOL.execute(() -> {
            handle.result = guard(task);
            handle.done.countDown();
        });
        return handle;
    }

    /** Once this handle's task has ended, runs callback.then(this) on executor. */
    public TaskExecutor continueWith(final TaskCallback callback, final Executor executor) {
        final TaskExecutor next = new TaskExecutor(new CountDownLatch(1));
        POOL.execute(() -> {
            try {
                // The wait blocks a pool thread, not the caller, until the earlier task has stored
                // its result.
                done.await();
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the continuation is dropped. The latch of
                // next then never opens, so anything chained after it never runs.
                Thread.currentThread().interrupt();
                return;
            }
            // With UI_EXECUTOR the callback runs on the main thread. next has its own result and
            // latch, so chains such as run(a).continueWith(b, e).continueWith(c, e) work.
            executor.execute(() -> {
                next.result = guard(() -> callback.then(this));
                next.done.countDown();
            });
        });
        return next;
    }

    public Object getResult() {
        return result;
    }

    private static Object guard(Callable<?> callable) {
        try {
            return callable.call();
        } catch (Throwable t) {
            ExceptionCallback callback = exceptionCallback;
            if (callback != null) {
                callback.onExceptionCatched(t);
            }
            // A null result therefore means either that the task returned null or that it threw; a
            // continuation cannot tell which.
            return null;
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        // Daemon threads do not keep the JVM alive once they are the only ones left.
        t.setDaemon(true);
        return t;
    }
}
