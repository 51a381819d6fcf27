/*
 * One download record. Its fields are package-private, so only code in this package, such as
 * TaskStore.setStatus, can write them; other code reads them through the getters. The status
 * constants are the values DownloadEngine moves a task through, and DownloadStatus turns them into
 * its own app states.
 */
package com.ak.download.task;

/**
 * One persisted download. Status: 0 waiting, 1 running, 2 paused, 3 finished (file complete),
 * 4 failed, 5 canceled.
 */
public class DownloadTask {
    public static final int WAITING = 0;
    public static final int RUNNING = 1;
    public static final int PAUSED = 2;
    public static final int FINISHED = 3;
    public static final int FAILED = 4;
    public static final int CANCELED = 5;

    /**
     * Starts at -1. DownloadEngine keys running work by this id and getTask searches by it, so it
     * must differ between tasks.
     */
    int id = -1;
    String url;
    String key;
    String dir;
    String fileName;
    String packageName;
    String appName;
    String channel;
    String target;
    String md5;
    String precacheFlag;
    int status;
    /**
     * The total size and the part done so far; getProgress turns them into a percentage.
     */
    long total;
    long done;

    public int getId() {
        return id;
    }

    /** Ends with a separator. */
    public String getDir() {
        return dir;
    }

    public String getFileName() {
        return fileName;
    }

    public String getKey() {
        return key;
    }

    public String getMd5() {
        return md5;
    }

    /** The name to show: the app's name, else the file name. */
    public String getTitle() {
        return appName == null || appName.isEmpty() ? fileName : appName;
    }

    public String getPrecacheFlag() {
        return precacheFlag;
    }

    public void setPrecacheFlag(String flag) {
        precacheFlag = flag;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getChannel() {
        return channel;
    }

    public String getTarget() {
        return target;
    }

    public int getStatus() {
        return status;
    }

    /** 0-100; 0 while the size is unknown. */
    public int getProgress() {
        // Multiplying before dividing keeps precision in long arithmetic. For example, done 512 of
        // total 2048 gives 51200 / 2048 = 25. A total of zero or less is reported as 0 instead of
        // dividing.
        return total <= 0 ? 0 : (int) (done * 100 / total);
    }
}
