/*
 * Decodes Base64 text to bytes and then to a Bitmap. If the bytes are not an image,
 * decodeByteArray yields null and the view is cleared.
 */
package com.ak.base.utils;

import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

public final class ImageUtils {
    private ImageUtils() {
    }

    /** Shows the Base64 image data in view. */
    public static void setImageData(String base64, ImageView view) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        view.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }
}
