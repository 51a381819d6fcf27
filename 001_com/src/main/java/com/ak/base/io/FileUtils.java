/*
 * Static file helpers: recursive delete, UTF-8 text read and write, folder creation, pruning a
 * folder down to one child, and MD5 checks through Md5Utils.
 */
package com.ak.base.io;

import android.text.TextUtils;

import com.ak.base.digest.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;

/** File helpers of the SDK. */
public final class FileUtils {
    private FileUtils() {
    }

    /** Deletes a file, or a directory with its content. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles is null for a plain file, so only folders recurse. The children's results are
        // ignored, and the return value reports only this file's own delete, which fails if a
        // child stayed.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static String readText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Creates the parent folders and replaces the content. */
    public static void writeString(File file, String text) throws IOException {
        mkdirs(file.getParentFile());
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** True also when the folder already exists. */
    public static boolean mkdirs(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /** Deletes every child of baseDir except keepName. */
    public static void cleanOldFiles(String baseDir, String keepName) {
        // A missing baseDir lists as null, and nothing is deleted.
        File[] children = new File(baseDir).listFiles();
        if (children != null) {
            for (File child : children) {
                if (!child.getName().equals(keepName)) {
                    delete(child);
                }
            }
        }
    }

    /** Whether the file's MD5 is md5, ignoring case; an empty md5 passes. */
    public static boolean verifyMd5(File file, String md5) throws IOException, NoSuchAlgorithmException {
        // A null or empty md5 returns true without reading the file; the hex from Md5Utils is
        // lower-case, hence the case-insensitive compare.
        return TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(Md5Utils.fileMd5(file));
    }
}
