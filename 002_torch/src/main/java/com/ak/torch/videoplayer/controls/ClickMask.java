/*
 * Builds a full-size black layer that takes clicks, touches and key events and hands them all to
 * one PlayerClickListener. release undoes that wiring and clears its children.
 */
package com.ak.torch.videoplayer.controls;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.ak.base.app.AppThreads;
import com.ak.torch.videoplayer.host.Attachable;
import com.ak.torch.videoplayer.host.PlayerClickListener;
import com.ak.torch.videoplayer.util.LayoutUtil;

public final class ClickMask extends RelativeLayout implements Attachable {
    public ClickMask(final PlayerClickListener playerClickListener, Context context) {
        super(context);
        setLayoutParams(LayoutUtil.matchParentParams());
        setBackgroundColor(Color.BLACK);
        setOnClickListener(playerClickListener);
        setOnTouchListener(playerClickListener);
        // Being focusable in touch mode lets the view take focus, which it needs before the key
        // listener set next can get key events.
        setFocusableInTouchMode(true);
        setOnKeyListener(playerClickListener);
    }

    /**
     * Listeners and focusability are cleared at once, but child removal runs later through
     * AppThreads.post.
     */
    @Override
    public final void release() {
        setOnClickListener(null);
        setOnTouchListener(null);
        setFocusableInTouchMode(false);
        setOnKeyListener(null);
        AppThreads.post(new Runnable() {
            @Override
            public void run() {
                // removeAllViewsInLayout drops the children without requesting a new layout pass.
                ClickMask.this.removeAllViewsInLayout();
            }
        });
    }
}
