/*
 * Keeps DownloadTasks by target, both in memory and in TaskStore, runs them on a fixed pool of
 * daemon threads, and reports every change to observers. enqueue replaces any older task for the
 * same target and calls startTask. startTask marks the task WAITING and submits run. run sets
 * RUNNING, lets TaskDownloader fetch the file while limiting progress saves, and ends in FINISHED
 * or FAILED. pause, cancel and delete first interrupt the worker, whose interrupt checks then end
 * it without sending a failure. send posts each event to the main thread.
 */
package com.ak.download;

import android.text.TextUtils;

import com.ak.base.app.AppThreads;
import com.ak.base.event.core.Event;
import com.ak.base.event.core.EventObserver;
import com.ak.base.event.core.EventSource;
import com.ak.base.log.Logger;
import com.ak.download.task.DownloadTask;
import com.ak.download.task.TaskDownloader;
import com.ak.download.task.TaskStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Persistent downloads: one record per target, kept in SQLite; at most DownloadConfig.maxTaskCount
 * at once; a partial file is resumed. Every change is sent, as an Event holding a DownloadEvent,
 * on the main thread to the observers registered for the task's channel.
 */
public final class DownloadEngine extends EventSource {
    /**
     * Created on first getInstance. The constructor opens the database, so init must run before
     * that to change the database or folder names.
     */
    private static DownloadEngine instance;
    private static String dbName = "downloads.db";
    private static String dirName = "downloads";

    private final TaskStore store;
    /**
     * Every known task, keyed by target. enqueue keeps this to one task per target.
     */
    private final Map<String, DownloadTask> byTarget = new ConcurrentHashMap<>();
    /**
     * Observer lists per channel. register adds to them, and send's posted loop removes one-shot
     * observers after delivery.
     */
    private final Map<String, List<EventObserver>> observers = new ConcurrentHashMap<>();
    /**
     * Futures of submitted runs, keyed by task id. While an id is present, startTask does not
     * submit the task again; run removes the id when it ends.
     */
    private final Map<Integer, Future<?>> running = new ConcurrentHashMap<>();
    private ExecutorService workers;

    private DownloadEngine() {
        store = new TaskStore(AppThreads.getContext(), dbName);
        for (DownloadTask task : store.all()) {
            // No worker survives a restart, so tasks loaded as WAITING or RUNNING are set to
            // PAUSED. A later startTask then reports them as CONTINUED.
            if (task.getStatus() == DownloadTask.RUNNING || task.getStatus() == DownloadTask.WAITING) {
                TaskStore.setStatus(task, DownloadTask.PAUSED);
            }
            byTarget.put(task.getTarget(), task);
        }
    }

    /** Names the database and the folder for downloads given no folder; before first use. */
    public static synchronized void init(String database, String folder) {
        dbName = database;
        dirName = folder;
    }

    public static synchronized DownloadEngine getInstance() {
        if (instance == null) {
            instance = new DownloadEngine();
        }
        return instance;
    }

    /**
     * An observer that is already registered on the channel is not added again, so it receives
     * each event only once.
     */
    public void register(EventObserver observer, String channel) {
        List<EventObserver> list = observers.get(channel);
        if (list == null) {
            observers.put(channel, list = new ArrayList<>());
        }
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public DownloadTask getTask(int id) {
        // A linear scan, because tasks are keyed by target, not by id.
        for (DownloadTask task : byTarget.values()) {
            if (task.getId() == id) {
                return task;
            }
        }
        return null;
    }

    public DownloadTask getTaskByTarget(String target) {
        return target == null ? null : byTarget.get(target);
    }

    /** The first task of that app's package, or null. */
    public DownloadTask getTaskByPackage(String packageName) {
        // ConcurrentHashMap iteration has no defined order. When several tasks share a package,
        // which one comes back is not fixed.
        for (DownloadTask task : byTarget.values()) {
            if (packageName != null && packageName.equals(task.getPackageName())) {
                return task;
            }
        }
        return null;
    }

    /** The task of target, updated with these values (or a new one), started. */
    public DownloadTask enqueue(String url, String key, String dir, String fileName, String packageName, String appName,
                                String channel, String target, String md5, String precacheFlag) {
        // An empty dir becomes the dirName folder under the app's files folder, with a trailing
        // separator, matching what DownloadTask.getDir promises.
        if (TextUtils.isEmpty(dir)) {
            dir = new File(AppThreads.getContext().getFilesDir(), dirName).getPath() + File.separator;
        }
        DownloadTask task = TaskStore.create(url, key, dir, fileName, packageName, appName, channel, target, md5, precacheFlag);
        TaskDownloader.nameFile(task);
        DownloadTask old = byTarget.get(target);
        // An existing task for this target is interrupted and its record deleted. Its files are
        // not removed here, unlike in delete.
        if (old != null) {
            cancelRun(old);
            store.delete(old);
        }
        store.save(task);
        byTarget.put(target, task);
        startTask(task);
        return task;
    }

    public void updateTask(DownloadTask task) {
        store.save(task);
    }

    /** Starts or resumes the task, unless it runs already. */
    public synchronized void startTask(final DownloadTask task) {
        // The method is synchronized, so this check and the put below cannot interleave with
        // another startTask, and the same task is never submitted twice.
        if (running.containsKey(task.getId())) {
            return;
        }
        // This is read before the status is overwritten with WAITING. A PAUSED or FAILED task will
        // report CONTINUED; any other status will report STARTED.
        final boolean resumed = task.getStatus() == DownloadTask.PAUSED || task.getStatus() == DownloadTask.FAILED;
        TaskStore.setStatus(task, DownloadTask.WAITING);
        store.save(task);
        // The future is stored under the task id so that pause, cancel and delete can interrupt
        // it.
        running.put(task.getId(), workers().submit(() -> run(task, resumed)));
    }

    /** Stops the task; startTask resumes it. */
    public void pause(DownloadTask task) {
        // The worker is interrupted first. Its interrupt checks make it return without setting a
        // status of its own, so PAUSED stays.
        cancelRun(task);
        TaskStore.setStatus(task, DownloadTask.PAUSED);
        store.save(task);
        send(new DownloadEvent(task, DownloadEvent.PAUSED));
    }

    /** Stops the task and keeps its partial file for a later start. */
    public void cancel(DownloadTask task) {
        // The record stays, with status CANCELED, which DownloadStatus reports as 4.
        cancelRun(task);
        TaskStore.setStatus(task, DownloadTask.CANCELED);
        store.save(task);
        send(new DownloadEvent(task, DownloadEvent.CANCELED));
    }

    /** Stops the task and removes its record and files. */
    public void delete(DownloadTask task) {
        // No event is sent. The task leaves byTarget, so DownloadStatus reports 0 for its target
        // afterwards.
        cancelRun(task);
        TaskDownloader.deleteFiles(task);
        byTarget.remove(task.getTarget());
        store.delete(task);
    }

    private void cancelRun(DownloadTask task) {
        // cancel(true) interrupts the worker thread; both the progress callback and the catch
        // block in run check that flag. Removing the entry lets a later startTask submit the task
        // again.
        Future<?> future = running.remove(task.getId());
        if (future != null) {
            future.cancel(true);
        }
    }

    private synchronized ExecutorService workers() {
        if (workers == null) {
            // The pool size is fixed at first use from maxTaskCount, with a minimum of 1. Tasks
            // beyond that wait in the executor's queue with status WAITING.
            workers = Executors.newFixedThreadPool(Math.max(1, DownloadConfig.maxTaskCount), r -> {
                Thread t = new Thread(r, "ak-download");
                t.setDaemon(true);
                return t;
            });
        }
        return workers;
    }

    private void run(final DownloadTask task, boolean resumed) {
        TaskStore.setStatus(task, DownloadTask.RUNNING);
        store.save(task);
        send(new DownloadEvent(task, resumed ? DownloadEvent.CONTINUED : DownloadEvent.STARTED));
        // A one-element array so that the lambda can update the last step it reported.
        final int[] lastStep = {-1};
        try {
            boolean complete = TaskDownloader.download(task, t -> {
                // An interrupted worker answers false. When download then returns false, run
                // returns and keeps the status set by pause, cancel or delete.
                if (Thread.currentThread().isInterrupted()) {
                    return false;
                }
                // The task is saved and announced only when progress enters a new 5% step: 0-4% is
                // step 0 and 5-9% is step 1. That is at most 21 saves for 0 to 100%.
                int step = t.getProgress() / 5;
                if (step != lastStep[0]) {
                    lastStep[0] = step;
                    store.save(t);
                    send(new DownloadEvent(t, DownloadEvent.PROGRESS));
                }
                return true;
            });
            if (!complete) {
                return;
            }
            TaskStore.setStatus(task, DownloadTask.FINISHED);
            store.save(task);
            send(new DownloadEvent(task, DownloadEvent.FINISHED));
        } catch (Exception e) {
            // An exception raised because of the interrupt is not treated as a failure; whoever
            // called cancelRun has already set the status.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            Logger.error(e);
            TaskStore.setStatus(task, DownloadTask.FAILED);
            store.save(task);
            DownloadEvent event = new DownloadEvent(task, DownloadEvent.FAILED);
            // 1 is the only error code set here. The message is the exception's, or "null" when it
            // has none.
            event.errorCode = 1;
            event.errorMessage = String.valueOf(e.getMessage());
            send(event);
        } finally {
            // The finally block runs on every path, so the id leaves running whether the download
            // finished, failed or was stopped.
            running.remove(task.getId());
        }
    }

    private void send(final DownloadEvent downloadEvent) {
        // String.valueOf keeps a null channel away from ConcurrentHashMap.get, which rejects null
        // keys; such a channel is looked up as "null".
        final List<EventObserver> list = observers.get(String.valueOf(downloadEvent.task.getChannel()));
        if (list == null) {
            return;
        }
        // Observers are always called on the main thread. The list is read when the posted code
        // runs, not when send is called.
        AppThreads.post(() -> {
            // Looping over a copy allows one-shot observers to be removed from the live list
            // during the loop.
            for (EventObserver observer : new ArrayList<>(list)) {
                // Each observer gets its own Event, each wrapping the same DownloadEvent.
                observer.onEvent(this, new Event(downloadEvent));
                if (observer.isOneShot()) {
                    list.remove(observer);
                }
            }
        });
    }
}
