/*
 * Applies a loaded bitmap to its ImageView only if the view's tag, stored under
 * R.style.Theme_NoShadow, still equals the loaded URL, so a view reused for another URL never
 * shows a stale image. After applying it, the loader's listener, if set, gets the URL.
 */
package com.ak.base.image;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.ak.base.log.Logger;
import com.obsalin.bobiS.R;

class ImageLoaderHandler extends Handler {
    final ImageLoader imageLoader;

    ImageLoaderHandler(ImageLoader imageLoader, Looper looper) {
        // handleMessage runs on this looper's thread, so it must be the main thread for
        // setImageBitmap.
        super(looper);
        this.imageLoader = imageLoader;
    }

    @Override
    @TargetApi(4)
    public void handleMessage(Message message) {
        ImageLoader.LoadedImage loadedImage = (ImageLoader.LoadedImage) message.obj;
        ImageView imageView = loadedImage.view;
        String str = (String) imageView.getTag(R.style.Theme_NoShadow);
        if (str.equals(loadedImage.url)) {
            imageView.setImageBitmap(loadedImage.bitmap);
            if (this.imageLoader.listener != null) {
                this.imageLoader.listener.onLoaded(str);
            }
        } else {
            Logger.log("set image bitmap,but url has changed, ignored!");
        }
    }
}
