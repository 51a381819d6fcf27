/*
 * Static settings read by DownloadEngine. maxTaskCount takes effect only when the worker pool is
 * first created.
 */
package com.ak.download;

/** Settings of the download engine. */
public final class DownloadConfig {
    /** How many downloads run at once. */
    public static int maxTaskCount = 3;
    /** The channel whose observers hear of the SDK's downloads. */
    public static String channel = "AKTorchDownload";

    private DownloadConfig() {
    }
}
