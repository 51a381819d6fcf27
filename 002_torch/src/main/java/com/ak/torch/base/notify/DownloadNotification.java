/*
 * Builds and updates the Android notification of one download, from progress through to install;
 * nothing here posts it, since the builder is handed out for that. Each tap is a broadcast limited
 * to this app's package, and the receiver tells tasks apart by the notificationId and name extras.
 */
package com.ak.torch.base.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ak.base.app.AppThreads;

/**
 * The notification of one download, on the SDK's channel. Its taps broadcast ACTION_CLICK (or the
 * given action) to this app, with extras notificationId and name.
 */
public class DownloadNotification {
    public static final String ACTION_CLICK = "torch.intent.action.DOWNLOAD_CLICK";
    public static final String ACTION_CANCEL = "torch.intent.action.DOWNLOAD_CANCEL";
    public static final String ACTION_RESUME = "torch.intent.action.DOWNLOAD_RESUME";
    public static final String ACTION_PAUSE = "torch.intent.action.DOWNLOAD_PAUSE";
    public static final String ACTION_INSTALL = "torch.intent.action.DOWNLOAD_INSTALL";

    private final int id;
    private final String title;
    private final Notification.Builder builder;

    @SuppressWarnings("deprecation")
    public DownloadNotification(int taskId, String title) {
        this.id = taskId;
        this.title = title;
        Context context = AppThreads.getContext();
        // Below API 26, or when Notifications.init has not run, the builder is made without a
        // channel.
        builder = Build.VERSION.SDK_INT >= 26 && Notifications.getChannelId() != null
                ? new Notification.Builder(context, Notifications.getChannelId()) : new Notification.Builder(context);
        // setOnlyAlertOnce keeps each progress update from sounding or vibrating again.
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentIntent(action(ACTION_CLICK))
                .setOnlyAlertOnce(true);
    }

    public int getId() {
        return id;
    }

    public Notification.Builder getBuilder() {
        return builder;
    }

    public void setProgress(int percent) {
        // Ongoing keeps the user from swiping it away while it runs; 40 shows the bar at 40 of 100
        // and the text "40%".
        builder.setProgress(100, percent, false).setContentText(percent + "%").setOngoing(true);
    }

    /** Downloaded: a tap installs. */
    public void markFinished() {
        // setProgress(0, 0, false) removes the bar, and auto-cancel clears the notification once
        // it is tapped.
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setProgress(0, 0, false)
                .setOngoing(false)
                .setAutoCancel(true)
                .setContentText("下载完成，点击安装")
                .setContentIntent(action(ACTION_INSTALL));
    }

    /** A plain message whose tap sends action. */
    public void setMessage(String text, String action) {
        // Also takes down the bar and the ongoing flag, so it fits a paused or failed state.
        builder.setProgress(0, 0, false).setOngoing(false).setContentText(text).setContentIntent(action(action));
    }

    public PendingIntent action(String action) {
        Context context = AppThreads.getContext();
        Intent intent = new Intent(action).setPackage(context.getPackageName())
                .putExtra("notificationId", id).putExtra("name", title);
        // The request code mixes the task id, times 8, with a remainder of the action's hash, so
        // different actions of one notification get different PendingIntents; FLAG_UPDATE_CURRENT
        // replaces the extras of a matching one.
        return PendingIntent.getBroadcast(context, (id * 8 + action.hashCode() % 8), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
