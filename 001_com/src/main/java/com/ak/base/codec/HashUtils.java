/*
 * MD5 hashing and hex encoding: hash digests UTF-8 text, and hex turns any digest into lower-case
 * hex, two characters per byte.
 */
package com.ak.base.codec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
    private HashUtils() {
    }

    /** Lower-case hex MD5 of the UTF-8 text; cached file names depend on it. */
    public static String hash(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The 0xF masks drop sign extension, so byte 0xAB (-85) gives 'a' then 'b', and 16 MD5
            // bytes become 32 characters.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
