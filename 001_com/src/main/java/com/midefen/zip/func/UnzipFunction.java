/*
 * A native function that streams a zip archive through ZipInputStream and writes each entry under
 * the destination folder, creating parent folders on the way. call traces the two paths, runs
 * unzip, reports the count of written files under KEY, and answers true. Any exception is reported
 * under the ERROR code, and the answer becomes false. Entries are written in archive order, so a
 * failure partway through leaves the earlier files on disk.
 */
package com.midefen.zip.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.midefen.zip.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts the archive args[0] into the folder args[1], creating folders as needed. Returns
 * whether every entry was written; progress and errors go out as status events.
 */
public class UnzipFunction implements FREFunction {

    public static final String KEY = "unzipFunction";
    public static final String TAG = "Log.d-" + KEY;

    public FREObject call(FREContext context, FREObject[] args) {
        FREObject result = null;
        try {
            String zipPath = args[0].getAsString();
            String destDir = args[1].getAsString();
            Utils.PrintToAsAndJava(context, Utils.TRACE, "unzip " + zipPath + " -> " + destDir);
            int count = unzip(new File(zipPath), new File(destDir));
            Utils.PrintToAsAndJava(context, KEY, String.valueOf(count));
            // True only after unzip has returned; an archive with no entries gives a count of 0
            // and still answers true.
            result = FREObject.newObject(true);
        }
        catch (Exception e) {
            Utils.PrintToAsAndJava(context, Utils.ERROR, Utils.getErrorInfoFromException(e));
            try {
                result = FREObject.newObject(false);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }

    /** Returns the number of files written. */
    public static int unzip(File zipFile, File destDir) throws IOException {
        int count = 0;
        // One buffer is shared by every entry, so nothing is allocated per file.
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Entry names are resolved against destDir as they stand, including any folder
                // parts in them.
                File target = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    mkdirs(target);
                    continue;
                }
                // An archive may list a file before its folder entry, or with no folder entry at
                // all, so each file's parent folder is created here too.
                mkdirs(target.getParentFile());
                // An existing file at the same path is overwritten.
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(in, out, buffer);
                }
                // Folders are not counted, so an archive of two folders and three files returns 3.
                count++;
            }
        }
        return count;
    }

    private static void mkdirs(File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        // On a ZipInputStream, read returns -1 at the end of the current entry, so this loop
        // copies exactly one entry.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
