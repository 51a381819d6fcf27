/*
 * Builds directory paths for the SDK's cached files as strings that end in a separator, so callers
 * can append file names directly. Most sit under rootDirName inside StorageUtils.getAppRoot(). The
 * reward, apk, precache and adres paths sit under getRootDir(), and the external apk path sits
 * under the shared external storage directory. Nothing is created on disk.
 */
package com.ak.torch.base.config;

import android.os.Environment;
import android.text.TextUtils;

import com.ak.base.utils.StorageUtils;

import java.io.File;

public final class StoragePaths {

    /**
     * Already ends with File.separator, which gives "torch_game/" on Android.
     */
    private static String rootDirName = new StringBuilder("torch_game").append(File.separator).toString();

    /**
     * 根路径
     */
    public static String getRootDir() {
        // No separator is inserted between the root and rootDirName, so the result is well formed
        // only if the root string ends with one.
        String externalDir = StorageUtils.getPrimaryRoot();
        if (TextUtils.isEmpty(externalDir))
            externalDir = StorageUtils.getFallbackRoot();
        return externalDir + rootDirName;
    }

    /**
     * 激励视频广告
     */
    public static String getRewardDir() {
        return getRootDir() + "reward" + File.separator;
    }

    /**
     * apk缓存目录
     */
    public static String getApkDir() {
        return getRootDir() + "apk" + File.separator;
    }

    /**
     * 预缓存目录
     */
    public static String getPrecacheDir() {
        return getRootDir() + "precache" + File.separator;
    }

    /**
     * 预缓存目录
     */
    public static String getExternalPrecacheDir() {
        // Unlike getPrecacheDir, this has no rootDirName segment: the directory is "precache/"
        // directly under the app root.
        return StorageUtils.getAppRoot() + "precache" + File.separator;
    }

    /**
     * 外部存储中的apk缓存目录
     */
    public static String getExternalApkDir() {
        // Example: if external storage is "/sdcard", the result is "/sdcard/torch_game/apk/".
        return Environment.getExternalStorageDirectory() + File.separator + rootDirName + "apk" + File.separator;
    }


    /**
     * 广告资源图片存放目录
     */
    public static String getAdResDir() {
        return getRootDir() + "adres" + File.separator + "pic" + File.separator;
    }

    /**
     * 共享文件目录
     */
    public static String getSharedDir() {
        return StorageUtils.getAppRoot() + rootDirName + "shared" + File.separator;
    }


    /**
     * 按ID划分的ol目录
     */
    public static String getOfflineDir(String id) {
        // id is used unchanged as one path segment; a null id becomes the text "null".
        return StorageUtils.getAppRoot() + rootDirName + "ol" + File.separator + id + File.separator;
    }

    /**
     * core目录，配置不为"0"时按SDK版本划分子目录
     */
    public static String getCoreDir() {
        // When CoreSettings.get returns "0", all versions share one core directory. Otherwise each
        // version gets its own, for example ".../torch_game/core/1.4/" for version "1.4".
        if (CoreSettings.get("0", SdkConfig.getSdkVersion()).equals("0")) {
            return StorageUtils.getAppRoot() + rootDirName + "core" + File.separator;
        } else {
            return StorageUtils.getAppRoot() + rootDirName + "core" + File.separator + SdkConfig.getSdkVersion() + File.separator;
        }
    }

    public static String getSingleDir() {
        return StorageUtils.getAppRoot() + rootDirName + "single" + File.separator;
    }

    public static String getLogCacheDir() {
        return StorageUtils.getAppRoot() + rootDirName + "logcache" + File.separator;
    }

    public static String getAdBeanDir() {
        return StorageUtils.getAppRoot() + rootDirName + "adbean" + File.separator;
    }

    public static String getUnactiveTokenDir() {
        return StorageUtils.getAppRoot() + rootDirName + "unactivetk" + File.separator;
    }
}
