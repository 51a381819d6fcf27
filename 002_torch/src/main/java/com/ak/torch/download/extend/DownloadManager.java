/*
 * Tracks apk downloads started for ads and reports their progress, verification, installs and app
 * launches to the registered listeners. The singleton observes two event sources: LocalEventBus
 * system intents (package added, connectivity change, notification actions) and DownloadEngine
 * task events. It shares its maps with those handlers: adTasks links a task key to its ad,
 * downloadTasks caches tasks by id, and the KeySetMaps group ad ids by target. startDownload picks
 * a path from DownloadStatus, registerDownload turns tasks into precache tasks, and
 * notifyDownloadedApks posts install reminders for old, verified downloads. ApkDispatcher forwards
 * per-target callbacks to one ApkListener on the UI thread.
 */
package com.ak.torch.download.extend;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.TextUtils;

import com.ak.base.app.AppThreads;
import com.ak.base.digest.Md5Utils;
import com.ak.base.event.core.Event;
import com.ak.base.event.core.EventObserver;
import com.ak.base.event.core.EventSource;
import com.ak.base.event.bus.LocalEventBus;
import com.ak.base.io.FileUtils;
import com.ak.base.log.Logger;
import com.ak.base.utils.NetworkUtils;
import com.ak.base.utils.PackageUtils;
import com.ak.download.DownloadConfig;
import com.ak.download.DownloadEngine;
import com.ak.download.DownloadEvent;
import com.ak.download.DownloadStatus;
import com.ak.download.task.DownloadTask;
import com.ak.task.base.BaseTask;
import com.ak.task.core.TaskCallback;
import com.ak.exec.TaskExecutor;
import com.ak.torch.base.config.StoragePaths;
import com.ak.torch.base.data.AdBase;
import com.ak.torch.base.data.AdInfo;
import com.ak.torch.base.notify.DownloadNotification;
import com.ak.torch.common.presenter.ApkListener;
import com.ak.torch.core.cache.AdCacheManager;
import com.ak.torch.core.ads.AdInstallWatcher;
import com.ak.torch.core.report.AdError;
import com.ak.torch.core.report.EventReporter;
import com.ak.torch.core.pending.DownloadRecord;
import com.ak.torch.core.pending.DownloadRecordStore;
import com.ak.torch.core.report.AppLauncher;
import com.ak.torch.core.stats.AdStatsRecorder;
import com.ak.torch.core.task.cloud.CloudSwitchCache;
import com.lucan.ajtools.annotations.AJDebug;
import com.lucan.ajtools.tag.AJTag;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class DownloadManager implements EventObserver {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DownloadManager instance;

    /**
     * Dispatch goes in list order, so installNotifier is always told before apkDispatcher; nulls
     * are skipped at each loop.
     */
    private ArrayList<DownloadListener> listeners;
    /**
     * Task key to ad; a task event is passed to listeners only when its key is found here, so a
     * download whose ad is missing here stays silent.
     */
    private ConcurrentHashMap<String, AdBase> adTasks;
    /**
     * Precache ads keyed by target by registerDownload; the first ad registered for a target is
     * kept. The finish handler falls back to this map when adTasks has no entry.
     */
    ConcurrentHashMap<String, AdBase> pendingAdTasks;

    /**
     * Task id to task, filled from each engine event and from notification lookups; the id is also
     * the notification id used by handleNotificationAction.
     */
    private ConcurrentHashMap<Integer, DownloadTask> downloadTasks;
    /**
     * Unit for the reminder age in notifyDownloadedApks: 60 * 60 * 1000 = 3,600,000 ms.
     */
    @AJDebug(value = "60000", type = AJTag.INT)
    private static long expireTime = (long) ((60 * 60) * 1000);
    private final DownloadNotifier installNotifier;
    /**
     * Target to the ad ids that asked for it; ApkDispatcher reads and clears entries here for
     * start, progress and end callbacks.
     */
    private final KeySetMap downloadSets = new KeySetMap();
    /**
     * Target to the ad id set that notifyFailed moved out of downloadSets.
     */
    private final Map<String, Set<String>> failedApkSets = new ConcurrentHashMap();
    /**
     * Target to ad ids waiting for the install result; notifyInstallCompleted takes and clears the
     * entry.
     */
    private final KeySetMap finishedSets = new KeySetMap();
    final ApkCallbackListener apkDispatcher;

    /**
     * Only the first caller that sees null inside the lock creates the instance; later calls
     * return it without locking.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }

        return instance;
    }

    /**
     * Building the singleton also subscribes it to both the local event bus and the download
     * engine, so events start flowing as soon as getInstance first runs.
     */
    private DownloadManager() {
        this.downloadTasks = new ConcurrentHashMap();
        this.adTasks = new ConcurrentHashMap();
        this.pendingAdTasks = new ConcurrentHashMap();
        this.listeners = new ArrayList();
        this.installNotifier = new DownloadNotifier(this);
        this.apkDispatcher = new ApkCallbackListener(new ApkDispatcher());
        this.listeners.add(this.installNotifier);
        this.listeners.add(this.apkDispatcher);
        LocalEventBus.getInstance().addObserver(this);
        // Sets the engine's global task limit to 5 for every user of DownloadConfig, not just this
        // manager.
        DownloadConfig.maxTaskCount = 5;
        DownloadEngine.getInstance().register(this, DownloadConfig.channel);
    }

    /**
     * The dispatcher wraps ApkDispatcher, so this listener receives the per-target callbacks
     * defined at the end of this class.
     */
    public final void setApkListener(ApkListener listener) {
       this.apkDispatcher.registerListener(listener);
    }

    public final ApkListener getApkListener() {
        return this.apkDispatcher.getRegisteredListener();
    }

    @Override
    public final boolean isOneShot() {
        return false;
    }

    @Override
    public final void onEvent(EventSource event, Event data) {
        if(event instanceof LocalEventBus) {
            Intent intent = (Intent)data.data;
            // For PACKAGE_ADDED the package name is the scheme-specific part of the data URI, e.g.
            // "package:com.example.app" gives "com.example.app".
            if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                String packageName = intent.getData().getSchemeSpecificPart();
                Iterator iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    DownloadListener listener = (DownloadListener)iterator.next();
                    if(listener != null) {
                        listener.onPackageAdded(packageName, this.downloadTasks);
                    }
                }
            } else if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                NetworkInfo networkInfo = AppThreads.getConnectivityManager().getActiveNetworkInfo();
                // Only an available active network is reported; per ConnectivityManager, type 1 is
                // Wi-Fi and 0 is mobile, so other types and loss of network send nothing.
                if(networkInfo != null && networkInfo.isAvailable()) {
                    if(networkInfo.getType() == 1) {
                        this.onNetworkChanged(true);
                    } else if(networkInfo.getType() == 0) {
                        this.onNetworkChanged(false);
                    }
                }
            } else if(intent.getAction().equals(DownloadNotification.ACTION_CLICK)) {
                this.handleNotificationAction(intent);
            } else if(intent.getAction().equals(DownloadNotification.ACTION_CANCEL)) {
                this.handleNotificationAction(intent);
            } else if(intent.getAction().equals(DownloadNotification.ACTION_RESUME)) {
                this.handleNotificationAction(intent);
            } else if(intent.getAction().equals(DownloadNotification.ACTION_PAUSE)) {
                this.handleNotificationAction(intent);
            } else if(intent.getAction().equals(DownloadNotification.ACTION_INSTALL)) {
                this.handleNotificationAction(intent);
            }
        } else if(event instanceof DownloadEngine) {
            DownloadEvent downloadEvent = (DownloadEvent)data.data;
            final DownloadTask task = downloadEvent.task;
            if(task == null) {
                return;
            }

            // Caches the task before the switch so a later notification tap can find it by id
            // without asking the engine.
            this.downloadTasks.put(task.getId(), task);
            switch(downloadEvent.status) {
                case 6:
                    // The apk path is the task directory and file name joined directly, so getDir
                    // is expected to end with a separator.
                    final File file = new File(task.getDir() + task.getFileName());
                    final AdBase adBase = (AdBase)this.adTasks.get(task.getKey());
                    // Verify the finished file off the main thread, then handle the result on the UI executor
                    TaskExecutor.run(new BaseTask("download_finish_1", 99) {
                        public final Object call() throws IOException, NoSuchAlgorithmException {
                            return FileUtils.verifyMd5(file, task.getMd5());
                        }
                    }).continueWith(new TaskCallback() {
                        // Runs on the UI executor after the MD5 check; the result is read as a
                        // Boolean, so the check must not fail for this cast to work.
                        public final Object then(TaskExecutor taskExecutor) {
                            if((Boolean) taskExecutor.getResult()) {
                                if(adBase != null) {
                                    DownloadManager.this.dispatchAdEvent(downloadEvent, adBase);
                                }

                                // The ad is looked up by the task key, first in adTasks and then
                                // in pendingAdTasks, so a precache task with no user ad still gets
                                // watched.
                                String category = task.getKey();
                                if(!TextUtils.isEmpty(category)) {
                                    AdBase finishedAd = adBase;
                                    if(finishedAd == null && DownloadManager.this.pendingAdTasks != null) {
                                        finishedAd = (AdBase)DownloadManager.this.pendingAdTasks.get(category);
                                    }

                                    AdInstallWatcher.getInstance().watch(finishedAd);
                                }
                            } else {
                                // On a bad file only apkDispatcher hears the original event, not
                                // installNotifier.
                                if(adBase != null && DownloadManager.this.apkDispatcher != null) {
                                    DownloadManager.this.apkDispatcher.onDownloadEvent(downloadEvent, adBase);
                                }

                                // The event is rewritten in place and fed back through onEvent;
                                // since its status is now 7 it takes the default branch, so every
                                // listener gets the failure when adTasks knows the ad.
                                file.delete();
                                downloadEvent.status = 7;
                                downloadEvent.errorCode = 13060012;
                                downloadEvent.errorMessage = task.getTitle() + "__MD5校验失败";
                                data.data = downloadEvent;
                                DownloadManager.this.onEvent(event, data);
                            }

                            return null;
                        }
                    }, TaskExecutor.UI_EXECUTOR);
                    break;
                default:
                    // Every status other than 6 is passed on unchanged, but only for tasks whose
                    // key has an ad in adTasks.
                    AdBase adTask = (AdBase)this.adTasks.get(task.getKey());
                    if(adTask != null) {
                        this.dispatchAdEvent(downloadEvent, adTask);
                    }
            }
        }

    }

    /**
     * Fans one event out to every listener in list order, skipping null entries.
     */
    private void dispatchAdEvent(DownloadEvent downloadEvent, AdBase adBase) {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            DownloadListener listener = (DownloadListener)iterator.next();
            if(listener != null) {
                listener.onDownloadEvent(downloadEvent, adBase);
            }
        }

    }

    /**
     * Accepts only intents aimed at this app's own package; any other intent is ignored.
     */
    private void handleNotificationAction(Intent intent) {
        if(AppThreads.getContext().getPackageName().equals(intent.getPackage())) {
            // A missing notificationId extra gives 0, which is then used as a task id.
            int notificationId = intent.getIntExtra("notificationId", 0);
            String name = "";
            if(intent.hasExtra("name")) {
                name = intent.getStringExtra("name");
            }

            // Checks the local cache first and only then asks the engine, caching what the engine
            // returns.
            DownloadTask task = (DownloadTask)this.downloadTasks.get(notificationId);
            if(task == null) {
                task = DownloadEngine.getInstance().getTask(notificationId);
                if(task != null) {
                    this.downloadTasks.put(notificationId, task);
                }
            }

            if(task != null) {
                // Without an ad for the task key, from memory or AdCacheManager, no listener hears
                // the action.
                AdBase adBase = this.findAdTask(task.getKey());
                if(adBase != null) {
                    String action = intent.getAction();
                    Iterator i = this.listeners.iterator();

                    while(i.hasNext()) {
                        DownloadListener listener = (DownloadListener)i.next();
                        if(listener != null) {
                            listener.onNotificationAction(action, notificationId, name, task, adBase);
                        }
                    }

                }
            }
        }
    }

    /**
     * Looks in adTasks, then AdCacheManager, and stores a cache hit in adTasks so the next lookup
     * stays local; returns null when neither has the ad.
     */
    final AdBase findAdTask(String adId) {
        AdBase adBase = (AdBase)this.adTasks.get(adId);
        if(adBase == null) {
            adBase = AdCacheManager.get(adId);
            if(adBase != null) {
                this.adTasks.put(adId, adBase);
            }
        }

        return adBase;
    }

    /**
     * Passes the whole task map so each listener can choose which downloads to pause or resume for
     * the network type.
     */
    private void onNetworkChanged(boolean isWifi) {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            DownloadListener listener = (DownloadListener)iterator.next();
            if(listener != null) {
                listener.onNetworkTypeChanged(isWifi, this.downloadTasks);
            }
        }

    }

    /**
     * The cancel is reported only when the engine has a task for the ad's target.
     */
    public final synchronized void cancelDownload(AdBase adBase) {
        DownloadTask task = DownloadEngine.getInstance().getTaskByTarget(adBase.getInfo().getTarget());
        if(task != null) {
            DownloadEngine.getInstance().cancel(task);
            (new EventReporter(adBase.getAdData(), 44, 0, 0)).setStage(2).send();
        }

    }

    /**
     * Unlike cancelDownload, deleting sends no report.
     */
    public final synchronized void deleteDownload(AdBase adBase) {
        DownloadTask task = DownloadEngine.getInstance().getTaskByTarget(adBase.getInfo().getTarget());
        if(task != null) {
            DownloadEngine.getInstance().delete(task);
        }

    }

    /**
     * Does nothing if the ad is no longer in AdCacheManager. The branch taken depends on
     * DownloadStatus.get for the target and package. Every path that downloads or waits records the
     * ad id in finishedSets, so a later install completion reaches it.
     */
    public final synchronized void startDownload(final String adId, String apkName, final int interactType) {
        final AdBase adBase = AdCacheManager.get(adId);
        if(adBase == null) {
            return;
        }

        final AdInfo adInfo = adBase.getInfo();
        // appIcon holds the apkName argument when given, else the ad's download URL; apkName is
        // then overwritten with the cached package name, so the argument is used only here.
        final String appIcon = TextUtils.isEmpty(apkName)?adInfo.getAdCache().downloadUrl:apkName;
        apkName = adInfo.getAdCache().packageName;
        String appRes = adInfo.getAdCache().appName;
        String appMd5 = adInfo.getAdCache().md5;
        String target = adInfo.getTarget();
        // DownloadStatus.get decides from the target and package; any status outside these cases
        // does nothing.
        switch(DownloadStatus.get(target, apkName)) {
            case 0:
            case 4:
            case 5:
                this.beginDownload(adBase, appIcon, apkName, appRes, appMd5, interactType);
                this.finishedSets.add(target, adId);
                break;
            // A running task that carries a precache flag is adopted for this ad so its events
            // reach listeners; the ad id is added to both sets so progress and the install result
            // reach it too.
            case 1:
                DownloadTask runningTask = DownloadEngine.getInstance().getTaskByTarget(target);
                if(runningTask != null && !TextUtils.isEmpty(runningTask.getPrecacheFlag())) {
                    this.registerInstallOpenTask(adBase, runningTask);
                }

                AppThreads.showToast("正在下载" + (TextUtils.isEmpty(appRes)?"":":" + appRes));
                this.downloadSets.add(target, adId);
                this.finishedSets.add(target, adId);
                break;
            // Reports event 45 at stage 4 and then starts the download as in the first cases.
            case 2:
                (new EventReporter(adBase.getAdData(), 45, 0, 0)).setStage(4).send();
                this.beginDownload(adBase, appIcon, apkName, appRes, appMd5, interactType);
                this.finishedSets.add(target, adId);
                break;
            case 3:
                try {
                    // The MD5 check runs on the calling thread here, unlike the background check
                    // in onEvent.
                    final DownloadTask cachedTask = DownloadEngine.getInstance().getTaskByTarget(target);
                    if(cachedTask != null) {
                        final File apkFile = new File(cachedTask.getDir() + cachedTask.getFileName());
                        if(FileUtils.verifyMd5(apkFile, cachedTask.getMd5())) {
                            if(!TextUtils.isEmpty(cachedTask.getPrecacheFlag())) {
                                // If the target was already marked or the ad mode is not 0, the
                                // cached file is installed at once and the method returns without
                                // adding the ad to finishedSets.
                                if(DownloadReportMarks.isMarked(AppThreads.getContext(), adBase.getInfo().getTarget()) || adBase.getExt().getMode() != 0) {
                                    this.apkDispatcher.installApk(adBase, cachedTask, apkFile, 1);
                                    return;
                                }

                                (new EventReporter(adBase.getAdData(), 41, 0, 0)).send();
                                (new EventReporter(adBase.getAdData(), 42, 0, 0)).send();
                                (new EventReporter(adBase.getAdData(), 43, 0, 0)).send();
                                // Marks the target after sending reports 41 to 43, so these three
                                // reports go out once per marked target; the install waits for the
                                // notification animation.
                                DownloadReportMarks.mark(AppThreads.getContext(), adBase.getInfo().getTarget());
                                DoneCallback callBack = new DoneCallback() {
                                    public final void onDone() {
                                        if(DownloadManager.this.apkDispatcher != null) {
                                            DownloadManager.this.apkDispatcher.installApk(adBase, cachedTask, apkFile, 1);
                                        }

                                        // Registering the ad under the task key lets later engine
                                        // events for this task reach listeners.
                                        DownloadManager.this.adTasks.put(cachedTask.getKey(), adBase);
                                    }
                                };
                                this.showNotificationAnimation(cachedTask.getId(), appRes, callBack);
                            } else {
                                this.apkDispatcher.installApk(adBase, cachedTask, apkFile, 1);
                            }
                        } else {
                            (new AdError(13060012, "MD5校验失败")).setLandingUrl(adInfo.getLandingUrl()).setAdSpaceId(adBase.getExt().getAdSpaceId()).report();
                            // A cached file that fails the check is reported with the ad's landing
                            // URL and space id, then downloaded again.
                            this.beginDownload(adBase, appIcon, apkName, appRes, appMd5, interactType);
                            this.finishedSets.add(target, adId);
                        }
                    }
                } catch (Exception ex) {
                    // Errors from the check or the install path are logged and the call ends
                    // without a retry.
                    Logger.error(ex);
                }
                break;
            case 6:
                // The task's own package is tried first, then the ad's package; a disabled package
                // only shows a toast, and if none is installed the app is downloaded again.
                final DownloadTask existingTask = DownloadEngine.getInstance().getTaskByTarget(target);
                if(existingTask != null && PackageUtils.isInstalled(existingTask.getPackageName())) {
                    launchApp(existingTask.getPackageName(), adBase, interactType);
                    AdStatsRecorder.record();
                } else if(PackageUtils.isInstalled(apkName)) {
                    launchApp(apkName, adBase, interactType);
                    AdStatsRecorder.record();
                } else if((existingTask != null && PackageUtils.isDisabled(existingTask.getPackageName())) || PackageUtils.isDisabled(apkName)) {
                    AppThreads.showToast("应用已被禁止启动");
                } else {
                    this.beginDownload(adBase, appIcon, apkName, appRes, appMd5, interactType);
                    this.finishedSets.add(target, adId);
                }
        }

        return;
    }

    /**
     * Does nothing when the task key is already mapped, so an ad is adopted only once per task.
     */
    private void registerInstallOpenTask(AdBase adBase, DownloadTask task) {
        if(task != null && !this.adTasks.containsKey(task.getKey())) {
            // Reports 41 and 42 only if the target is not marked yet, then marks it so a repeat
            // adoption does not report again.
            if(!DownloadReportMarks.isMarked(AppThreads.getContext(), adBase.getInfo().getTarget())) {
                (new EventReporter(adBase.getAdData(), 41, 0, 0)).send();
                (new EventReporter(adBase.getAdData(), 42, 0, 0)).send();
                DownloadReportMarks.mark(AppThreads.getContext(), adBase.getInfo().getTarget());
            }

            this.adTasks.put(task.getKey(), adBase);
            // An id of -1 has no notification to restore.
            if(task.getId() != -1) {
                this.installNotifier.restoreNotification(task.getId(), task.getAppName());
            }
        }

    }

    /**
     * The app is launched first, then one of two reports is sent. With a pending activation for
     * the ad id it reports 61, marks the ad clicked and clears the pending entry, so the 61 report
     * goes out once per activation; otherwise the ad is marked closed and 65 is reported.
     */
    private static void launchApp(String pkg, AdBase adBase, int interactType) {
        PackageUtils.launchApp(pkg);
        if(AppLauncher.hasPendingActivation(adBase.getInfo().getAdId())) {
            Logger.log("App激活:" + adBase.getExt().getAdSpaceId() + "\n位置:" + adBase.getExt().getPosition());
            (new EventReporter(adBase.getAdData(), 61, 0, interactType)).setMode(adBase.getExt().getMode()).send();
            adBase.getInfo().markClicked();
            AppLauncher.removePendingActivation(adBase.getInfo().getAdId());
        } else {
            adBase.getInfo().markClosed();
            (new EventReporter(adBase.getAdData(), 65, 0, interactType)).setMode(adBase.getExt().getMode()).send();
        }

    }

    /**
     * Report 41 is sent and the priority set to 0 before the network check, so they happen even
     * when the download does not start.
     */
    private void beginDownload(AdBase adBase, String localPath, String launchUri, String appName, String appMd5, int interactType) {
        if(adBase != null) {
            (new EventReporter(adBase.getAdData(), 41, 0, interactType)).send();
            adBase.getInfo().setPriority(0);
            if(NetworkUtils.isNetworkAvailable()) {
                AppThreads.showToast("应用开始下载");
                // The URL for the engine comes from getLocalPath applied to the chosen string;
                // launchUri holds the package name and goes into the engine's localPath argument.
                this.enqueueDownload(adBase, adBase.getInfo().getLocalPath(localPath), launchUri, appName, adBase.getInfo().getTarget(), appMd5);
            } else {
                AppThreads.showToast("网络未链接");
            }

        }
    }

    // Shows a short simulated progress notification for an already cached apk before running the callback
    private void showNotificationAnimation(int taskId, String taskName, final DoneCallback callBack) {
        // With no network the callback runs at once and no notification is shown.
        if(NetworkUtils.isNetworkAvailable()) {
            final NotificationManager notificationManager = (NotificationManager) AppThreads.getContext().getSystemService("notification");
            final DownloadNotification downloadNotification = new DownloadNotification(taskId, taskName);
            // The notification id comes from DownloadNotification, so every update below replaces
            // this same notification.
            notificationManager.notify(downloadNotification.getId(), downloadNotification.getBuilder().build());
            (new CountDownTimer(1050L, 100L) {
                // A 1050 ms timer ticking every 100 ms gives about ten ticks, setting progress to
                // 10, 20 and so on up to about 100 before onFinish.
                int precent = 0;

                public final void onFinish() {
                    try {
                        // A failing final notification is printed but does not stop the callback
                        // below.
                        downloadNotification.markFinished();
                        notificationManager.notify(downloadNotification.getId(), downloadNotification.getBuilder().build());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    callBack.onDone();
                }

                public final void onTick(long millisUntilFinished) {
                    ++this.precent;
                    downloadNotification.setProgress(this.precent * 10);
                    notificationManager.notify(downloadNotification.getId(), downloadNotification.getBuilder().build());
                }
            }).start();
        } else {
            callBack.onDone();
        }

    }

    /**
     * Synchronized like the public entry points, so two downloads do not interleave their map
     * updates.
     */
    private synchronized void enqueueDownload(AdBase adBase, String apkUrl, String localPath, String apkName, String target, String md5) {
        // An empty URL is reported as error 13060008 and nothing is enqueued.
        if(TextUtils.isEmpty(apkUrl)) {
            (new AdError(13060008, "download url empty")).setAdSpaceId(adBase.getExt().getAdSpaceId()).setLandingUrl(adBase.getInfo().getLandingUrl()).report();
            return;
        }

        // The ad id goes in the engine's second argument, and the file goes into the normal apk
        // directory with no precache flag.
        DownloadTask task = DownloadEngine.getInstance().enqueue(apkUrl, adBase.getInfo().getAdId(), StoragePaths.getApkDir(), "", localPath, apkName, DownloadConfig.channel, target, md5, (String)null);
        // Mapping the task key to the ad is what lets onEvent route this task's events to
        // listeners.
        this.adTasks.put(task.getKey(), adBase);
        this.downloadSets.add(adBase.getInfo().getTarget(), adBase.getInfo().getAdId());
        // The engine can return id -1; such a task gets no progress notification.
        if(task.getId() != -1) {
            this.installNotifier.showDownloadNotification(task.getId(), task.getAppName());
        }

    }

    /**
     * Not synchronized, unlike startDownload. A new precache task goes into the precache directory
     * with the target in the engine's second argument and a "true" flag. A task with status 3 is
     * left alone, and any other existing task is switched to precache and restarted.
     */
    public final void registerDownload(AdBase adBase) {
        String apkUrl = adBase.getInfo().getAdCache().downloadUrl;
        String localPath = adBase.getInfo().getAdCache().packageName;
        String apkName = adBase.getInfo().getAdCache().appName;
        String appMd5 = adBase.getInfo().getAdCache().md5;
        String target = adBase.getInfo().getTarget();
        DownloadTask task = DownloadEngine.getInstance().getTaskByTarget(target);
        if(task == null) {
            DownloadEngine.getInstance().enqueue(apkUrl, target, StoragePaths.getPrecacheDir(), "", localPath, apkName, DownloadConfig.channel, target, appMd5, "true");
            if(!this.pendingAdTasks.containsKey(target)) {
                this.pendingAdTasks.put(target, adBase);
            }
        } else if(task.getStatus() == 3) {
            return;
        } else {
            task.setPrecacheFlag("true");
            DownloadEngine.getInstance().updateTask(task);
            DownloadEngine.getInstance().startTask(task);
            // If the task was tracked for an ad, its ad mapping, both target sets and its
            // notification are dropped, so its events no longer reach listeners through adTasks.
            if(this.adTasks.containsKey(task.getKey())) {
                this.adTasks.remove(task.getKey());
                this.downloadSets.remove(adBase.getInfo().getTarget());
                this.finishedSets.remove(adBase.getInfo().getTarget());
                if(task.getId() != -1) {
                    this.installNotifier.cancelNotification(task.getId());
                }
            }

            if(!this.pendingAdTasks.containsKey(target)) {
                this.pendingAdTasks.put(target, adBase);
            }
        }

    }

    /**
     * Records are only removed after the loop, so a record that is too young or fails a check
     * stays for a later call.
     */
    public final void notifyDownloadedApks() {
        try {
            Set finishedUrls = new HashSet();
            Collection<JSONObject> cacheList = DownloadRecordStore.getAll().values();
            Iterator iterator = cacheList.iterator();

            while(iterator.hasNext()) {
                // A record that can't be read or checked is skipped; the others still go on.
                try {
                    JSONObject cacheItem = (JSONObject)iterator.next();
                    DownloadRecord downloadCache = DownloadRecord.fromJson(cacheItem);
                    // The age limit is interval times expireTime; with the default 6 that is 6 ×
                    // 3,600,000 = 21,600,000 ms, so only records older than six hours are handled.
                    int interval =CloudSwitchCache.getInt("notification_time", 6);
                    new StringBuilder("time:").append(interval);
                    if(System.currentTimeMillis() - downloadCache.time > (long) interval * expireTime) {
                        DownloadTask task = DownloadEngine.getInstance().getTaskByTarget(downloadCache.target);
                        if(task != null) {
                            File apk = new File(task.getDir() + task.getFileName());
                            // The file must exist and match the task MD5 before any reminder is
                            // shown.
                            if(apk.exists() && FileUtils.verifyMd5(apk, task.getMd5())) {
                                this.downloadTasks.put(task.getId(), task);
                                String md5;
                                try {
                                    // The MD5 of the file is computed again for the install state;
                                    // on any error an empty string is used instead.
                                    md5 = Md5Utils.fileMd5(apk);
                                } catch (Throwable ignored) {
                                    md5 = "";
                                }

                                // The ad comes from AdCacheManager and can be null if the cache no
                                // longer holds it.
                                InstallState installState = InstallState.create(3, AdCacheManager.get(downloadCache.adId), md5);
                                this.apkDispatcher.onApkPending(downloadCache.key, installState);
                                String message = (TextUtils.isEmpty(task.getAppName())?"应用":task.getAppName()) + "未安装，已下载完成，点击安装";
                                this.installNotifier.showInstallNotification(downloadCache.notificationId, message);
                                // Collected keys are removed from DownloadRecordStore below, so
                                // each record gets at most one reminder.
                                finishedUrls.add(downloadCache.key);
                            }
                        }
                    }
                } catch (Throwable e) {
                    Logger.error(e);
                }
            }

            // Any error while reading the store or removing keys is dropped by the outer catch
            // without logging.
            DownloadRecordStore.remove(finishedUrls);
        } catch (Throwable ignored) {
        }

    }

    /**
     * Returns the live map, not a copy, so callers change the manager's own state.
     */
    public final KeySetMap getDownloadSets() {
        return this.downloadSets;
    }

    public final KeySetMap getFinishedSets() {
        return this.finishedSets;
    }

    public final Map<String, Set<String>> getFailedApkSets() {
        return this.failedApkSets;
    }

    /**
     * Each notify method reads the ad id set for a target on the calling thread and then calls the
     * listener on the UI thread. The set is captured before any removal, so the listener still
     * gets it after the entry is cleared. With no listener set, nothing is read or cleared.
     */
    final class ApkDispatcher {
        private ApkListener listener;
        private DownloadManager outer;

        ApkDispatcher() {
            this.outer = DownloadManager.this;
        }

        public final void setListener(ApkListener listener) {
            this.listener = listener;
        }

        public final ApkListener getListener() {
            return this.listener;
        }

        /**
         * The set is only read, so later progress and end callbacks still find it.
         */
        public final void notifyStart(String key) {
            if(this.listener != null) {
                Set tasks = this.outer.downloadSets.get(key);
                AppThreads.runOnUiThread(new Runnable() {
                    private Set apkSet;
                    private ApkDispatcher dispatcher;

                    {
                        this.dispatcher = ApkDispatcher.this;
                        this.apkSet = tasks;
                    }

                    public final void run() {
                        this.dispatcher.listener.onApkDownloadStart(this.apkSet);
                    }
                });
            }

        }

        public final void notifyProgress(String key, final int progress) {
            if(this.listener != null) {
                final Set tasks = this.outer.downloadSets.get(key);
                // On the main thread the listener is called directly; on other threads the call is
                // posted.
                if(Looper.myLooper() == Looper.getMainLooper()) {
                    this.listener.onApkDownloadProgress(tasks, progress);
                } else {
                    AppThreads.runOnUiThread(new Runnable() {
                        private Set apkSet;
                        private int percent;
                        private ApkDispatcher dispatcher;

                        {
                            this.dispatcher = ApkDispatcher.this;
                            this.apkSet = tasks;
                            this.percent = progress;
                        }

                        public final void run() {
                            this.dispatcher.listener.onApkDownloadProgress(this.apkSet, this.percent);
                        }
                    });
                }
            }

        }

        /**
         * Clears the target from downloadSets but not from finishedSets, which stays until the
         * install completes.
         */
        public final void notifyCompleted(String key) {
            if(this.listener != null) {
                Set tasks = this.outer.downloadSets.get(key);
                this.outer.downloadSets.remove(key);
                AppThreads.runOnUiThread(new Runnable() {
                    private Set apkSet;
                    private ApkDispatcher dispatcher;

                    {
                        this.dispatcher = ApkDispatcher.this;
                        this.apkSet = tasks;
                    }

                    public final void run() {
                        this.dispatcher.listener.onApkDownloadCompleted(this.apkSet);
                    }
                });
            }

        }

        /**
         * Moves the set into failedApkSets and clears both other entries, so a later install
         * result no longer reaches these ads.
         */
        public final void notifyFailed(String key) {
            if(this.listener != null) {
                Set tasks = this.outer.downloadSets.get(key);
                this.outer.downloadSets.remove(key);
                this.outer.finishedSets.remove(key);
                this.outer.failedApkSets.put(key, tasks);
                AppThreads.runOnUiThread(new Runnable() {
                    private Set apkSet;
                    private ApkDispatcher dispatcher;

                    {
                        this.dispatcher = ApkDispatcher.this;
                        this.apkSet = tasks;
                    }

                    public final void run() {
                        this.dispatcher.listener.onApkDownloadFailed(this.apkSet);
                    }
                });
            }

        }

        /**
         * Clears both entries like notifyFailed but keeps no record in failedApkSets.
         */
        public final void notifyCanceled(String key) {
            if(this.listener != null) {
                Set tasks = this.outer.downloadSets.get(key);
                this.outer.downloadSets.remove(key);
                this.outer.finishedSets.remove(key);
                AppThreads.runOnUiThread(new Runnable() {
                    private Set apkSet;
                    private ApkDispatcher dispatcher;

                    {
                        this.dispatcher = ApkDispatcher.this;
                        this.apkSet = tasks;
                    }

                    public final void run() {
                        this.dispatcher.listener.onApkDownloadCanceled(this.apkSet);
                    }
                });
            }

        }

        /**
         * Pause and continue leave the sets as they are, so the download can still report to the
         * same ads.
         */
        public final void notifyPaused(String key) {
            if(this.listener != null) {
                Set tasks = this.outer.downloadSets.get(key);
                AppThreads.runOnUiThread(new Runnable() {
                    private Set apkSet;
                    private ApkDispatcher dispatcher;

                    {
                        this.dispatcher = ApkDispatcher.this;
                        this.apkSet = tasks;
                    }

                    public final void run() {
                        this.dispatcher.listener.onApkDownloadPaused(this.apkSet);
                    }
                });
            }

        }

        public final void notifyContinued(String key) {
            if(this.listener != null) {
                Set tasks = this.outer.downloadSets.get(key);
                AppThreads.runOnUiThread(new Runnable() {
                    private Set apkSet;
                    private ApkDispatcher dispatcher;

                    {
                        this.dispatcher = ApkDispatcher.this;
                        this.apkSet = tasks;
                    }

                    public final void run() {
                        this.dispatcher.listener.onApkDownloadContinued(this.apkSet);
                    }
                });
            }

        }

        /**
         * Reads from finishedSets rather than downloadSets, since downloadSets may already be
         * cleared by notifyCompleted.
         */
        public final void notifyInstallCompleted(String key, String packgeName) {
            if(this.listener != null) {
                Set tasks = this.outer.getFinishedSets().get(key);
                this.outer.finishedSets.remove(key);
                AppThreads.runOnUiThread(new Runnable() {
                    private Set apkSet;
                    private String name;
                    private ApkDispatcher dispatcher;

                    {
                        this.dispatcher = ApkDispatcher.this;
                        this.apkSet = tasks;
                        this.name = packgeName;
                    }

                    public final void run() {
                        this.dispatcher.listener.onApkInstallCompleted(this.apkSet, this.name);
                    }
                });
            }

        }
    }
}
