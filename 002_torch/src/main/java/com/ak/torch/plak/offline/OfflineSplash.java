/*
 * Keeps offline splash fetching on a periodic schedule for one ad space. The first setReady call
 * starts the schedule. Each run of the scheduled task deletes expired offline folders, starts an
 * OfflineAdCallback with a request from buildRequest, records the request time in the polling
 * config and schedules the next task. stopOffline cancels the pending task and schedules one with
 * a 30-second delay. OfflineAdWriter reads ready to decide whether materials are downloaded.
 */
package com.ak.torch.plak.offline;

import com.ak.base.io.FileUtils;
import com.ak.base.log.Logger;
import com.ak.base.task.PeriodicTask;
import com.ak.base.task.TaskScheduler;
import com.ak.base.utils.DateUtils;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.config.StoragePaths;
import com.ak.torch.base.data.AdRequest;
import com.ak.torch.base.data.RequestConfig;
import com.ak.torch.base.data.AdStrategy;
import com.ak.torch.base.util.IdFormatter;
import com.ak.torch.shell.base.TorchAdSpace;

import java.io.File;
import java.text.ParseException;

/**
 * 离线开屏
 */
public final class OfflineSplash {

    private PeriodicTask task;
    private boolean started = false;
    /**
     * Starts true. OfflineAdWriter skips material downloads only while this is false and the
     * network type is 1.
     */
    public boolean ready = true;
    TorchAdSpace adSpace;
    SplashConfigHolder.PollingConfig config;


    public OfflineSplash(TorchAdSpace adSpace) {
        this.adSpace = adSpace;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
        // Only the first call schedules a task; later calls just update ready.
        if (!started) {
            started = true;
            scheduleTask(false,false);
        }
    }

    public final void stopOffline() {
        // Does nothing until setReady has started polling.
        if (started) {
            if (task != null) {
                TaskScheduler.getInstance().cancel(task);
            }
            scheduleTask(true,true);
            Logger.log("immediateOffline");
        }
    }

    final void scheduleTask(boolean immediate,boolean executeOfflineSplash) {
        // The config key uses the ad space id normalised with ^ag{1}, while the task name, offline
        // directory and log use the raw id.
        config = SplashConfigHolder.getInstance().getConfig(IdFormatter.normalize(adSpace.getmAdSpaceId(), "^ag{1}"));
        long interval = config.getPollingInterval();
        final boolean finalExecuteOfflineSplash = executeOfflineSplash;
        task = new PeriodicTask("offlineSplash_" + adSpace.getmAdSpaceId(), interval,finalExecuteOfflineSplash) {
            @Override
            protected void doWork() {
                //删除过期的离线文件
                deleteExpiredFiles();
                //请求离线开屏
                new OfflineAdCallback(OfflineSplash.this, buildRequest()).start();
                // The time is recorded before rescheduling, so getNextDelay sees a request from
                // today and waits the interval. For example, a run at 10:00 with a 4-hour interval
                // next fires at 14:00.
                config.recordRequestTime();
                scheduleTask(false,true);
            }

            @Override
            protected String getLockDir() {
                // The lock path is the same for every ad space's task, under the single-process
                // directory.
                return StoragePaths.getSingleDir() + "single_process_";
            }
        };
        long delay;
        // immediate uses a fixed 30-second delay; otherwise the persisted polling state decides.
        if (immediate) {
            delay = 30 * 1000;
        } else {
            delay = config.getNextDelay();
        }
        task.setDelay(delay);
        Logger.log("of_task_" + adSpace.getmAdSpaceId() + "_interval:" + interval + "  delat:" + task.getDelay());
        TaskScheduler.getInstance().submit(task);
    }

    private void deleteExpiredFiles() {
        File dir = new File(StoragePaths.getOfflineDir(adSpace.getmAdSpaceId()));
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                try {
                    // Folders are named by yyyy-MM-dd date. Only a folder whose comparison with
                    // today returns 1 is deleted, and names that fail to parse are skipped after
                    // printing the stack trace.
                    long day = DateUtils.compareDates(DateUtils.formatDate("yyyy-MM-dd", 0), f.getName(), "yyyy-MM-dd");
                    if (day == 1) {
                        FileUtils.delete(f);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * A new request is built on every call, so each fetch gets a freshly initialised
     * RequestConfig. The app key and ad space id are normalised the same way as the config key.
     */
    AdRequest buildRequest(){
        AdRequest request = new AdRequest(7);
        request.setLoadType(5);
        request.setAdSpace(adSpace);
        RequestConfig adConfig = new RequestConfig();
        adConfig.init();
        request.setConfig(adConfig);
        AdStrategy strategy = new AdStrategy();
        strategy.setMode(1);
        strategy.setAppKey(IdFormatter.normalize(SdkConfig.cachedAppKey, "^ag{1}"));
        strategy.setAdSpaceId(IdFormatter.normalize(adSpace.getmAdSpaceId(), "^ag{1}"));
        request.setStrategy(strategy);
        return request;
    }

}
