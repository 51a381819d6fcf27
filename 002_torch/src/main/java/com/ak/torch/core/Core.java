/*
 * Acts as the SDK's process-wide entry object: a lazily created singleton whose init sets up crash
 * reporting, app threads, logging, modules, the download engine and notifications, then starts the
 * one-time background tasks. The static helpers forward to the AdFactory singleton's invoke with a
 * fixed numeric code per operation, or to ReportDispatcher, and cast the result to the type the
 * caller expects. The instance is also registered as the Logger's TagProvider, so getSdkTag
 * supplies the version-based tag.
 */
package com.ak.torch.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ak.base.app.AppThreads;
import com.ak.base.log.Logger;
import com.ak.base.log.TagProvider;
import com.ak.base.utils.PackageUtils;
import com.ak.base.utils.SystemInfo;
import com.ak.base.utils.TaskQueues;
import com.ak.download.DownloadEngine;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.module.ModuleLoader;
import com.ak.torch.base.notify.Notifications;
import com.ak.torch.common.bridge.ActivityBridge;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.core.factory.AdFactory;
import com.ak.torch.core.loader.splash.SplashLoader;
import com.ak.torch.core.preload.Preloader;
import com.ak.torch.core.report.ReportDispatcher;
import com.ak.torch.core.report.queue.ReportQueue;
import com.ak.torch.core.startup.StartupTask;
import com.ak.torch.core.task.CacheCleanTask;
import com.ak.torch.core.task.CrashReporter;
import com.ak.torch.core.task.DeviceCollectTask;
import com.ak.torch.core.task.cloud.CoreUpdateTask;

public class Core implements TagProvider {
    /**
     * Holds the single instance; only getInstance assigns it.
     */
    private static Core dispatcher;

    private Core() {
    }

    /**
     * The unlocked check keeps later calls cheap, and the second check under the class lock means
     * two threads racing on the first call still create only one instance.
     */
    public static Core getInstance() {
        if (dispatcher == null) {
            synchronized (Core.class) {
                if (dispatcher == null) {
                    dispatcher = new Core();
                }
            }
        }
        return dispatcher;
    }

    /**
     * Guards the one-time startup block in init. Repeated init calls redo only the setup above the
     * guard and never schedule the background tasks twice.
     */
    private boolean initialized = false;


    /**
     * Every call repeats the crash hook, thread setup, tag provider, app key lookup, optional
     * debug dump, module loading, debug flag, download engine and notification setup. Only the
     * first call goes on to start the tasks inside the guard.
     */
    public final void init(Context context) {
        CrashReporter.install();
        AppThreads.init(context);
        Logger.setTagProvider(this);
        // The host names its app key in the manifest meta-data "torch_appkey".
        SdkConfig.cachedAppKey = ManifestChecker.getMetaData("torch_appkey");
        // The inspection only builds one warning. It handles a null context or application context
        // by printing null instead of reading from them. It also shows the package name, files
        // directory, provider authority and whether the landing activity is declared.
        if (SdkConfig.debugMode) {
            StringBuilder debugInfo = new StringBuilder();
            debugInfo.append(" \n-------------------SDK Runtime inspection start-------------------\n");
            if (context == null) {
                debugInfo.append("[devContext] null\n");
            } else {
                debugInfo.append("[devContext]").append(context).append("\n");
                debugInfo.append("[package Name]").append(context.getPackageName()).append("\n");
                Context appContext = context.getApplicationContext();
                if (appContext == null) {
                    debugInfo.append("[appContext] null\n");
                } else {
                    debugInfo.append("[appContext]").append(appContext).append("\n");
                    debugInfo.append("[private file dir]").append(appContext.getFilesDir()).append("\n");
                }
                String torchProviderAuthority = PackageUtils.getProviderAuthority("com.ak.torch.shell.provider.TorchProvider", ".torchadsdkprovider");
                debugInfo.append("[TorchProvider Authorities]").append(torchProviderAuthority).append("\n");
                debugInfo.append("[TorchActivity is reg]").append(ManifestChecker.isActivityRegistered("com.ak.torch.shell.landingpage.TorchActivity")).append("\n");
            }
            debugInfo.append("-------------------SDK Runtime inspection end-------------------\n");
            Logger.warn(debugInfo.toString());
        }
        // The instance is obtained before the static loadModules call, and the returned value is
        // discarded.
        ModuleLoader.getInstance();
        ModuleLoader.loadModules();
        boolean hasDebugTools = false;
        // Any failure in the package lookup is swallowed and leaves hasDebugTools false, so debug
        // logging then depends on SdkConfig.debugMode alone.
        try {
            hasDebugTools = PackageUtils.isInstalled("com.ak.debug.tools");
        } catch (Throwable ignored) {

        }
        // Debug logging is on if either source says so. For example, tools absent with debugMode
        // true gives true, and both false gives false.
        Logger.setDebug(hasDebugTools || SdkConfig.debugMode);
        Logger.log("isDebugModel:" + SdkConfig.debugMode + ",isTestAd:" + SdkConfig.logEnabled + ",hasDebugTools:" + hasDebugTools);
        // The database and directory names are fixed, so every init call passes the same values.
        DownloadEngine.init("AKTorchDownload.db", "AKTorchDownload");
        Notifications.init("torch_game");
        // Components below are started only once per process
        if (!this.initialized) {
            this.initialized = true;
            SdkConfig.getSdkVersion();
            SdkConfig.getFingerPrint();
            // Both the default and the network queue are initialised before the scheduling calls
            // that follow.
            TaskQueues.init();
            TaskQueues.init("network");
            CoreUpdateTask.schedule();
            SystemInfo.collect();
            DeviceCollectTask.schedule();
            CacheCleanTask.schedule();
            StartupTask.run();
            // Forwards code 103001 with no arguments, and the factory's return value is ignored.
            AdFactory.getInstance().invoke(103001);
            ReportQueue.resume();
            SplashLoader.prepare();
            Preloader.start();
        }
        Logger.log("initSDK");
    }

    /**
     * On API level 13 or lower this logs a warning and returns null. Above that, the cast throws
     * ClassCastException if the factory returns anything other than a BridgeObject.
     */
    public static BridgeObject openVideoPlayer(Activity activity, String key, boolean fullMode) {
        if (Build.VERSION.SDK_INT > 13) {
            return (BridgeObject) AdFactory.getInstance().invoke(103004, activity, key, fullMode);
        }
        Logger.warn("视频广告播放器仅支持 Android 4.0 及以上版本");
        return null;
    }

    public static Object dispatch(Object... objArr) {
        return AdFactory.getInstance().invoke(103002, objArr);
    }

    /**
     * Unlike dispatch, this goes to ReportDispatcher rather than the factory.
     */
    public static Object invokeCore(Object... objArr) {
        return ReportDispatcher.dispatch(objArr);
    }

    public static ActivityBridge getActivityBridge(int page) {
        return (ActivityBridge) AdFactory.getInstance().invoke(103003, page);
    }

    /**
     * The result is unboxed, so a null from the factory throws NullPointerException here;
     * checkAdRequest behaves the same way.
     */
    public static boolean isAppInstalled(String target, String packageName) {
        return (Boolean) AdFactory.getInstance().invoke(103005, target, packageName);
    }

    public static boolean checkAdRequest(String str, String str2, String str3, String str4) {
        return (Boolean) AdFactory.getInstance().invoke(103006, str, str2, str3, str4);
    }

    /**
     * An empty version or any exception yields an empty tag. Otherwise version "2.0" becomes
     * "[2.0.1036]" after the fixed prefix.
     */
    @Override
    public final String getSdkTag() {
        try {
            String sdkVersion = SdkConfig.getSdkVersion();
            if (TextUtils.isEmpty(sdkVersion)) {
                return "";
            }
            return "TORCH_GAME_[" + sdkVersion + ".1036]";
        } catch (Throwable th) {
            return "";
        }
    }
}
