/*
 * Streams a file through MD5 in 8 KB chunks, so a large file is never loaded whole, then
 * hex-encodes the digest with HashUtils.
 */
package com.ak.base.digest;

import com.ak.base.codec.HashUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {
    private Md5Utils() {
    }

    /** Lower-case hex MD5 of the file's bytes. */
    public static String fileMd5(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop; the stream closes even when
            // reading fails.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        }
        return HashUtils.hex(digest.digest());
    }
}
