/*
 * Builds a full-size RelativeLayout layer whose background drawable can be swapped at runtime.
 * Clicks and touches on it go to the shared PlayerClickListener.
 */
package com.ak.torch.videoplayer.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import com.ak.base.app.AppThreads;
import com.ak.torch.videoplayer.host.PlayerClickListener;
import com.ak.torch.videoplayer.util.LayoutUtil;

public final class BackgroundLayer extends RelativeLayout implements PlayerWidget {
    /**
     * Stored only for callers through PlayerWidget; the layer's own code never reads it.
     */
    private boolean justShown = false;

    public BackgroundLayer(final PlayerClickListener widgetClickListener, final Context context) {
        super(context);
        setLayoutParams(LayoutUtil.matchParentParams());
        setOnClickListener(widgetClickListener);
        setOnTouchListener(widgetClickListener);
    }

    @Override
    public final boolean isJustShown() {
        return justShown;
    }

    @Override
    public final void setJustShown(boolean justShown) {
        this.justShown = justShown;
    }

    /**
     * The drawable is applied inside a Runnable handed to AppThreads.post rather than inline, so
     * the swap takes effect when that Runnable runs, not when this method returns.
     */
    public final void applyBackground(final Drawable drawable) {
        AppThreads.post(new Runnable() {
            @Override
            public void run() {
                BackgroundLayer.this.setBackgroundDrawable(drawable);
            }
        });
    }
}
