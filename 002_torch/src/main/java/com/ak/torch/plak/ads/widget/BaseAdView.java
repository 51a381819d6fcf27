/*
 * A RelativeLayout base for ad views that can take key focus even in touch mode, and that builds
 * gesture detectors whose listener acts on a chosen child view.
 */
package com.ak.torch.plak.ads.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import com.ak.torch.core.loader.view.splash.VideoGestureListener;

/** The base of the SDK's ad views: focusable for the back key, with a gesture detector per target. */
public class BaseAdView extends RelativeLayout {
    public BaseAdView(Context context) {
        super(context);
        setFocusable(true);
        // Focus in touch mode is what lets the view receive key events, such as back, while the
        // screen is being touched.
        setFocusableInTouchMode(true);
    }

    public GestureDetector getGestureDetector(View target) {
        // A new detector is made on every call, so the caller keeps the one it uses.
        return new GestureDetector(getContext(), new VideoGestureListener(target));
    }
}
