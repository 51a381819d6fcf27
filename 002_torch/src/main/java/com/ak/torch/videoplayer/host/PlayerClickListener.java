/*
 * One object serves as click, touch, key and TextureView surface listener and event observer, with
 * onDestroy for teardown.
 */
package com.ak.torch.videoplayer.host;

import android.view.TextureView;
import android.view.View;

import com.ak.base.event.core.EventObserver;

/** Hears every widget's clicks and touches, the surface, keys and the SDK's broadcasts. */
public interface PlayerClickListener extends View.OnClickListener, View.OnTouchListener,
        TextureView.SurfaceTextureListener, View.OnKeyListener, EventObserver {
    void onDestroy();
}
