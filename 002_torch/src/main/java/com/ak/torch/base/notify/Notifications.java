/*
 * Keeps the channel id that download notifications use, creating the channel when asked.
 */
package com.ak.torch.base.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.ak.base.app.AppThreads;

/** The SDK's notification channel, created once on API 26 and up. */
public final class Notifications {
    private static String channelId;

    private Notifications() {
    }

    /**
     * Must run before any DownloadNotification is built, or those fall back to a builder without a
     * channel.
     */
    public static void init(String id) {
        channelId = id;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) AppThreads.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // The id also serves as the visible name; low importance means no sound. Creating an
            // existing channel again leaves it in place.
            nm.createNotificationChannel(new NotificationChannel(id, id, NotificationManager.IMPORTANCE_LOW));
        }
    }

    public static String getChannelId() {
        return channelId;
    }
}
