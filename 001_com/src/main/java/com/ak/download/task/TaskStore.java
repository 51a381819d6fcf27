/*
 * Persists DownloadTask records in one SQLite table through SQLiteOpenHelper, one row per task,
 * each field in its own column. all rebuilds every task in id order after a restart. save inserts
 * or updates depending on whether the task has an id yet, and delete removes by id. These methods
 * are synchronized on the store, so callers on different threads take turns on it.
 */
package com.ak.download.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The download records, one per target, kept in SQLite across restarts. */
public final class TaskStore extends SQLiteOpenHelper {
    private static final String TABLE = "tasks";

    public TaskStore(Context context, String dbName) {
        // Schema version 1. onUpgrade does nothing, so raising this number would leave the old
        // table exactly as it is.
        super(context, dbName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // target is UNIQUE. With CONFLICT_REPLACE in save, a new task for an existing target
        // replaces the old row and gets a new id instead of failing.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, task_key TEXT, dir TEXT,"
                + " file_name TEXT, package_name TEXT, app_name TEXT, channel TEXT, target TEXT UNIQUE, md5 TEXT,"
                + " precache_flag TEXT, status INTEGER, total INTEGER, done INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Builds an unsaved task from its identifying fields; id, status, total and done keep the
     * defaults DownloadTask gives them.
     */
    public static DownloadTask create(String url, String key, String dir, String fileName, String packageName,
                                      String appName, String channel, String target, String md5, String precacheFlag) {
        DownloadTask task = new DownloadTask();
        task.url = url;
        task.key = key;
        task.dir = dir;
        task.fileName = fileName;
        task.packageName = packageName;
        task.appName = appName;
        task.channel = channel;
        task.target = target;
        task.md5 = md5;
        task.precacheFlag = precacheFlag;
        return task;
    }

    /**
     * Changes only the object; nothing reaches the database until save is called.
     */
    public static void setStatus(DownloadTask task, int status) {
        task.status = status;
    }

    public synchronized List<DownloadTask> all() {
        List<DownloadTask> tasks = new ArrayList<>();
        // Ordering by id returns tasks in the order their rows were inserted.
        try (Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                DownloadTask t = new DownloadTask();
                t.id = c.getInt(c.getColumnIndexOrThrow("id"));
                t.url = c.getString(c.getColumnIndexOrThrow("url"));
                t.key = c.getString(c.getColumnIndexOrThrow("task_key"));
                t.dir = c.getString(c.getColumnIndexOrThrow("dir"));
                t.fileName = c.getString(c.getColumnIndexOrThrow("file_name"));
                t.packageName = c.getString(c.getColumnIndexOrThrow("package_name"));
                t.appName = c.getString(c.getColumnIndexOrThrow("app_name"));
                t.channel = c.getString(c.getColumnIndexOrThrow("channel"));
                t.target = c.getString(c.getColumnIndexOrThrow("target"));
                t.md5 = c.getString(c.getColumnIndexOrThrow("md5"));
                t.precacheFlag = c.getString(c.getColumnIndexOrThrow("precache_flag"));
                t.status = c.getInt(c.getColumnIndexOrThrow("status"));
                t.total = c.getLong(c.getColumnIndexOrThrow("total"));
                t.done = c.getLong(c.getColumnIndexOrThrow("done"));
                tasks.add(t);
            }
        }
        return tasks;
    }

    /** Inserts a new task (giving it its id) or updates the stored one. */
    public synchronized void save(DownloadTask t) {
        ContentValues v = new ContentValues();
        v.put("url", t.url);
        v.put("task_key", t.key);
        v.put("dir", t.dir);
        v.put("file_name", t.fileName);
        v.put("package_name", t.packageName);
        v.put("app_name", t.appName);
        v.put("channel", t.channel);
        v.put("target", t.target);
        v.put("md5", t.md5);
        v.put("precache_flag", t.precacheFlag);
        v.put("status", t.status);
        v.put("total", t.total);
        v.put("done", t.done);
        // A negative id marks a task that was never saved. The row id from the insert becomes its
        // id, or -1 if the insert failed, so the next save tries to insert again.
        if (t.id < 0) {
            t.id = (int) getWritableDatabase().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            // If no row has this id, for example because a task with the same target replaced it,
            // the update changes nothing and reports no error.
            getWritableDatabase().update(TABLE, v, "id = ?", new String[] {String.valueOf(t.id)});
        }
    }

    public synchronized void delete(DownloadTask t) {
        // Removes only the row; files on disk are left for TaskDownloader.deleteFiles.
        getWritableDatabase().delete(TABLE, "id = ?", new String[] {String.valueOf(t.id)});
    }
}
