/*
 * Installs a process-wide uncaught-exception handler. It reports crashes whose stack trace
 * mentions com.ak as AdError 700000, then passes every crash on to the previous default handler.
 * install also makes TaskExecutor report the exceptions it catches as AdError 700001.
 */
package com.ak.torch.core.task;

import android.util.Log;

import com.ak.exec.TaskExecutor;
import com.ak.exec.callback.ExceptionCallback;
import com.ak.torch.core.report.AdError;

/**
 * 描述：捕获SDK内部产生的Uncaught Exception
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashReporter() {
        // The previous handler is captured before it is replaced so uncaughtException can chain to
        // it; a second install would wrap this reporter, and the same crash would then be reported
        // twice.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (defaultHandler != this) {
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public static void install() {
        CrashReporter catcher = new CrashReporter();
        TaskExecutor.getInstance().setExceptionCallback(new ExceptionCallback() {
            @Override
            public final void onExceptionCatched(Throwable exception) {
                new AdError(700001, "thread:" + Thread.currentThread().toString())
                    .setThrowable(exception).report();
            }
        });
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        String stacktrace = Log.getStackTraceString(e);
        // Only traces that contain the package text anywhere, including in cause chains, are
        // reported.
        if (stacktrace != null && stacktrace.contains("com.ak")) {
            new AdError(700000, "thread:" + t.toString())
                .setThrowable(e).report();
        }

        // Forwarding keeps the earlier crash behaviour, such as the platform's process
        // termination.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
