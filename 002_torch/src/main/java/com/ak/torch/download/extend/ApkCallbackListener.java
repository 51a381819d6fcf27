/*
 * Listens to the download engine on DownloadManager's behalf and forwards each download event to
 * the host through the ApkDispatcher. A finished apk that passes its MD5 check is reported,
 * recorded in DownloadRecordStore, and handed to installApk. A package install notifies the
 * dispatcher and clears the matching records, and a switch to Wi-Fi restarts paused or failed
 * pre-cache tasks.
 */
package com.ak.torch.download.extend;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.ak.base.app.AppThreads;
import com.ak.base.io.FileUtils;
import com.ak.base.log.Logger;
import com.ak.download.DownloadEngine;
import com.ak.download.DownloadEvent;
import com.ak.download.task.DownloadTask;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.data.AdBase;
import com.ak.torch.common.presenter.ApkListener;
import com.ak.torch.core.pending.DownloadRecord;
import com.ak.torch.core.pending.DownloadRecordStore;
import com.ak.torch.core.report.EventReporter;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns download events into the host's ApkListener calls, keeps a record of each finished apk for
 * the install reminder, and opens the system installer (event 42 download done, 43 install).
 */
final class ApkCallbackListener implements DownloadListener {
    /**
     * Holds the host's listener; this class forwards to it and reads it back.
     */
    private final DownloadManager.ApkDispatcher dispatcher;
    /**
     * Keyed by download task key. onApkPending adds entries, and only installApk removes them.
     */
    private final Map<String, InstallState> pending = new ConcurrentHashMap<>();

    ApkCallbackListener(DownloadManager.ApkDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    void registerListener(ApkListener listener) {
        dispatcher.setListener(listener);
    }

    ApkListener getRegisteredListener() {
        return dispatcher.getListener();
    }

    /** A downloaded apk not installed yet, as the reminder found it. */
    void onApkPending(String key, InstallState state) {
        pending.put(key, state);
        Logger.log("apk pending install: " + key);
    }

    /** Opens the system installer for apk, through the SDK's provider from API 24 on. */
    void installApk(AdBase ad, DownloadTask task, File apk, int source) {
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? new Uri.Builder().scheme("content").authority(SdkConfig.getProviderAuthority()).path(apk.getAbsolutePath()).build()
                : Uri.fromFile(apk);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        AppThreads.getContext().startActivity(intent);
        pending.remove(task.getKey());
        if (ad != null) {
            // source tells how the install started: 0 from a finished download here, 2 from a
            // notification action.
            new EventReporter(ad.getAdData(), 43, 0, source).send();
        }
    }

    @Override
    public void onPackageAdded(String packageName, ConcurrentHashMap<Integer, DownloadTask> tasks) {
        for (DownloadTask task : tasks.values()) {
            // Every task with that package matches, so duplicate downloads of one app all report
            // completion and lose their records.
            if (packageName.equals(task.getPackageName())) {
                dispatcher.notifyInstallCompleted(task.getTarget(), packageName);
                DownloadRecordStore.remove(Collections.singleton(task.getKey()));
            }
        }
    }

    /** On Wi-Fi, silent pre-downloads that stopped go on. */
    @Override
    public void onNetworkTypeChanged(boolean isWifi, ConcurrentHashMap<Integer, DownloadTask> tasks) {
        if (!isWifi) {
            return;
        }
        for (DownloadTask task : tasks.values()) {
            // Only tasks with a pre-cache flag qualify, so other paused or failed downloads are
            // left alone.
            if (task.getPrecacheFlag() != null
                    && (task.getStatus() == DownloadTask.PAUSED || task.getStatus() == DownloadTask.FAILED)) {
                DownloadEngine.getInstance().startTask(task);
            }
        }
    }

    @Override
    public void onNotificationAction(String action, int notificationId, String name, DownloadTask task, AdBase ad) {
    }

    /**
     * Any exception while hashing, such as a missing file, counts as a mismatch.
     */
    private static boolean verified(File apk, String md5) {
        try {
            return FileUtils.verifyMd5(apk, md5);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onDownloadEvent(DownloadEvent event, AdBase ad) {
        DownloadTask task = event.task;
        String target = task.getTarget();
        switch (event.status) {
            case DownloadEvent.STARTED:
                dispatcher.notifyStart(target);
                break;
            case DownloadEvent.PROGRESS:
                dispatcher.notifyProgress(target, task.getProgress());
                break;
            case DownloadEvent.PAUSED:
                dispatcher.notifyPaused(target);
                break;
            case DownloadEvent.CONTINUED:
                dispatcher.notifyContinued(target);
                break;
            case DownloadEvent.CANCELED:
                dispatcher.notifyCanceled(target);
                break;
            case DownloadEvent.FINISHED:
                dispatcher.notifyCompleted(target);
                // Dir and file name are joined with no separator, so getDir() has to end with one.
                File apk = new File(task.getDir() + task.getFileName());
                if (!verified(apk, task.getMd5())) {
                    // DownloadManager hands a file that failed its MD5 check here before failing it.
                    break;
                }
                // ad must not be null on this path, whereas installApk checks for null.
                new EventReporter(ad.getAdData(), 42, 0, 0).send();
                DownloadRecord record = new DownloadRecord();
                record.time = System.currentTimeMillis();
                record.target = target;
                record.adId = ad.getInfo().getAdId();
                record.key = task.getKey();
                record.notificationId = task.getId();
                // The record keeps the key, target, ad id and notification id, so the apk can be
                // found again after a restart.
                DownloadRecordStore.put(record);
                installApk(ad, task, apk, 0);
                break;
            default:
                // Any other status, including failure, reaches the host as a failure.
                dispatcher.notifyFailed(target);
        }
    }
}
