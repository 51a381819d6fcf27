/*
 * Decodes in two passes: the first reads only the image bounds, and the second decodes with the
 * power-of-two sample size from sampleSize. Any failure, including running out of memory, yields
 * null.
 */
package com.ak.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/** Decodes image files sampled down towards a requested size; null when the file is no image. */
public class BitmapDecoder {
    public BitmapDecoder() {
    }

    /** Nothing to prepare: decoding needs no state. */
    public static void init() {
    }

    public static Bitmap decode(File file, int reqWidth, int reqHeight) {
        return decode(file.getAbsolutePath(), reqWidth, reqHeight);
    }

    /** A size of 0 or less decodes at full size. */
    public static Bitmap decode(String path, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // The bounds stay unset when the file is missing or is not a decodable image.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError | RuntimeException e) {
            return null;
        }
    }

    /** The largest power of two that keeps both sides at least the requested size. */
    static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // Example: 4000x3000 requested at 1000x700 doubles to 2 (2000x1500) and then 4
            // (1000x750); 8 would give 500x375, below the request, so 4 is returned.
            while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
        }
        return sample;
    }
}
