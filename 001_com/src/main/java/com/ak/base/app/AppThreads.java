/*
 * Gives static access to the application context and to a main-looper Handler for code that has
 * neither. init(Context) must run once before getContext, getConnectivityManager or showToast are
 * used, because they read the stored context. The posting methods create the Handler themselves
 * through init(). runOnUiThread runs work inline when the caller is already on the main thread;
 * post always queues it to the main looper.
 */
package com.ak.base.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ak.base.log.Logger;

import java.util.concurrent.Callable;

/** The application context and the main thread, for code that has neither at hand. */
public final class AppThreads {
    /**
     * Set only by init(Context), to the application context when one exists.
     */
    private static Context context;
    private static Handler handler;

    private AppThreads() {
    }

    public static void init(Context ctx) {
        // Falls back to ctx itself when it has no application context.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        init();
    }

    /**
     * Synchronized and null-checked so that racing callers create a single Handler; later calls do
     * nothing.
     */
    public static synchronized void init() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public static Context getContext() {
        return context;
    }

    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Always posts to the main thread, even from it. */
    public static void post(Runnable runnable) {
        init();
        handler.post(runnable);
    }

    /** Runs callable on the main thread; an exception is logged. */
    public static void post(final Callable<?> callable) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    callable.call();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });
    }

    /** Runs now when already on the main thread, else posts. */
    public static void runOnUiThread(Runnable runnable) {
        // Comparing loopers identifies the main thread; there the runnable runs synchronously,
        // before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public static void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
