/*
 * Keeps one DownloadNotification per task id and posts it to the system NotificationManager on
 * each change. It also maps notification actions back onto the DownloadEngine. Download events
 * update a notification only after showDownloadNotification, restoreNotification or
 * showInstallNotification has put its id in shown, and a cancel or a package install removes it.
 * Install actions on finished tasks go through the manager's apkDispatcher.
 */
package com.ak.torch.download.extend;

import android.app.NotificationManager;
import android.content.Context;

import com.ak.base.app.AppThreads;
import com.ak.base.event.bus.LocalEventBus;
import com.ak.download.DownloadEngine;
import com.ak.download.DownloadEvent;
import com.ak.download.task.DownloadTask;
import com.ak.torch.base.data.AdBase;
import com.ak.torch.base.notify.DownloadNotification;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One notification per download: progress, paused, failed, and an install prompt when done. Its
 * actions pause, resume or cancel the download, or install the finished file.
 */
final class DownloadNotifier implements DownloadListener {
    private final DownloadManager manager;
    /**
     * Keyed by task id, which is also the notification id, so re-posting replaces the same
     * notification.
     */
    private final Map<Integer, DownloadNotification> shown = new ConcurrentHashMap<>();

    DownloadNotifier(DownloadManager manager) {
        this.manager = manager;
        for (String action : new String[] {DownloadNotification.ACTION_CLICK, DownloadNotification.ACTION_CANCEL,
                DownloadNotification.ACTION_RESUME, DownloadNotification.ACTION_PAUSE, DownloadNotification.ACTION_INSTALL}) {
            LocalEventBus.addAction(action);
        }
    }

    private static NotificationManager nm() {
        return (NotificationManager) AppThreads.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private DownloadNotification notification(int id, String appName) {
        DownloadNotification n = shown.get(id);
        if (n == null) {
            // A null app name becomes blank. A later call with another name keeps the first name,
            // because the entry is reused.
            shown.put(id, n = new DownloadNotification(id, appName == null ? "" : appName));
        }
        return n;
    }

    private void post(DownloadNotification n) {
        nm().notify(n.getId(), n.getBuilder().build());
    }

    void showDownloadNotification(int id, String appName) {
        DownloadNotification n = notification(id, appName);
        n.setProgress(0);
        post(n);
    }

    void restoreNotification(int id, String appName) {
        DownloadTask task = DownloadEngine.getInstance().getTask(id);
        DownloadNotification n = notification(id, appName);
        // Shows the real progress when the engine still knows the task, and 0 otherwise.
        n.setProgress(task == null ? 0 : task.getProgress());
        post(n);
    }

    void cancelNotification(int id) {
        // Removed from shown first, so a late download event for this id returns early and does
        // not post it again.
        shown.remove(id);
        nm().cancel(id);
    }

    void showInstallNotification(int id, String message) {
        // Passes a blank name, so if the id is not shown yet, the new notification has no app
        // name.
        DownloadNotification n = notification(id, "");
        n.markFinished();
        n.getBuilder().setContentText(message);
        post(n);
    }

    @Override
    public void onPackageAdded(String packageName, ConcurrentHashMap<Integer, DownloadTask> tasks) {
        for (DownloadTask task : tasks.values()) {
            if (packageName.equals(task.getPackageName())) {
                cancelNotification(task.getId());
            }
        }
    }

    @Override
    public void onNetworkTypeChanged(boolean isWifi, ConcurrentHashMap<Integer, DownloadTask> tasks) {
    }

    @Override
    public void onNotificationAction(String action, int notificationId, String name, DownloadTask task, AdBase ad) {
        DownloadEngine engine = DownloadEngine.getInstance();
        if (DownloadNotification.ACTION_PAUSE.equals(action)) {
            engine.pause(task);
        } else if (DownloadNotification.ACTION_RESUME.equals(action)) {
            engine.startTask(task);
        } else if (DownloadNotification.ACTION_CANCEL.equals(action)) {
            engine.cancel(task);
            cancelNotification(notificationId);
        } else if (task.getStatus() == DownloadTask.FINISHED) {
            manager.apkDispatcher.installApk(ad, task, new File(task.getDir() + task.getFileName()), 2);
        }
    }

    @Override
    public void onDownloadEvent(DownloadEvent event, AdBase ad) {
        DownloadTask task = event.task;
        // Events for tasks that were never shown are ignored, so downloads without a notification
        // stay silent.
        if (!shown.containsKey(task.getId())) {
            return;
        }
        DownloadNotification n = notification(task.getId(), task.getAppName());
        switch (event.status) {
            case DownloadEvent.FINISHED:
                n.markFinished();
                break;
            case DownloadEvent.FAILED:
                n.setMessage("下载失败，点击重试", DownloadNotification.ACTION_RESUME);
                break;
            case DownloadEvent.PAUSED:
                n.setMessage("已暂停，点击继续", DownloadNotification.ACTION_RESUME);
                break;
            case DownloadEvent.CANCELED:
                cancelNotification(task.getId());
                // Returns without posting, so the notification just cancelled is not shown again.
                return;
            default:
                // Started, progress and other statuses refresh the bar with the task's current
                // progress.
                n.setProgress(task.getProgress());
        }
        post(n);
    }
}
