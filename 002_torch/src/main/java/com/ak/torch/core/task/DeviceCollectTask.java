/*
 * Wakes every hour but uploads device information through DeviceUploader at most once per day. The
 * last_upload_time preference is the shared record of the previous upload, and runs that come too
 * soon call skipUpload instead.
 */
package com.ak.torch.core.task;

import android.content.SharedPreferences;

import com.ak.base.task.PeriodicTask;
import com.ak.base.task.TaskScheduler;
import com.ak.base.utils.DateUtils;
import com.ak.torch.base.config.PrefsProvider;
import com.ak.torch.base.config.StoragePaths;
import com.ak.torch.core.monitor.DeviceUploader;
import com.lucan.ajtools.annotations.AJDebug;

import java.util.concurrent.TimeUnit;

/**
 * 功能描述：设备信息上云
 */
public final class DeviceCollectTask extends PeriodicTask {
    @AJDebug
    private DeviceCollectTask() {
        super("device_collector", TimeUnit.HOURS.toMillis(1));
        // Raises the inherited run limit so the task keeps repeating; the interval given to super
        // and the one given to setInterval are both one hour in milliseconds.
        maxRunCount = Integer.MAX_VALUE;
        setInterval(3600000L);
        setDelay(30000L);
    }

    public static void schedule() {
        TaskScheduler.getInstance().submit(new DeviceCollectTask());
    }

    @Override
    protected final void doWork() {
        long lastUploadTime = PrefsProvider.getPrefs().getLong("last_upload_time", 0);
        // A missing preference reads as 0, so the first run always uploads; e.g. an upload 23
        // hours ago means this run skips, and the run an hour later uploads.
        boolean expired = DateUtils.now() - lastUploadTime >= TimeUnit.DAYS.toMillis(1);
        if (expired) {
            DeviceUploader.upload();
            SharedPreferences.Editor editor = PrefsProvider.getPrefs().edit();
            // The timestamp is read fresh after upload returns rather than reusing the value
            // compared above.
            editor.putLong("last_upload_time", DateUtils.now());
            editor.commit();
        } else {
            DeviceUploader.skipUpload();
        }
    }

    @Override
    protected final String getLockDir() {
        return StoragePaths.getSingleDir();
    }
}
