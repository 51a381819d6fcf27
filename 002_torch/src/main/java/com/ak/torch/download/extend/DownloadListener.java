/*
 * The common contract for download observers such as ApkCallbackListener and DownloadNotifier. The
 * task maps passed in are keyed by task id.
 */
package com.ak.torch.download.extend;

import com.ak.download.DownloadEvent;
import com.ak.download.task.DownloadTask;
import com.ak.torch.base.data.AdBase;

import java.util.concurrent.ConcurrentHashMap;

/** Hears what DownloadManager hears: installs, network changes, notification taps, download events. */
interface DownloadListener {
    void onPackageAdded(String packageName, ConcurrentHashMap<Integer, DownloadTask> tasks);

    void onNetworkTypeChanged(boolean isWifi, ConcurrentHashMap<Integer, DownloadTask> tasks);

    void onNotificationAction(String action, int notificationId, String name, DownloadTask task, AdBase ad);

    void onDownloadEvent(DownloadEvent event, AdBase ad);
}
