/*
 * Keeps the view it was built for, readable through getTarget. No callback besides onDown is
 * overridden, so scroll, fling and tap answers come from SimpleOnGestureListener's defaults, which
 * are all false.
 */
package com.ak.torch.core.loader.view.splash;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Gestures on an ad view. No gesture is consumed: onDown answers false, so the view's own click
 * handling still gets the touch.
 */
public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final View target;

    public VideoGestureListener(View target) {
        this.target = target;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    public View getTarget() {
        return target;
    }
}
