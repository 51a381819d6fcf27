/*
 * Builds the full-size TextureView the video is drawn on. One PlayerClickListener takes its clicks
 * and touches and also its surface texture callbacks.
 */
package com.ak.torch.videoplayer.controls;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.TextureView;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.host.PlayerClickListener;
import com.ak.torch.videoplayer.util.LayoutUtil;

@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class VideoTextureView extends TextureView implements PlayerWidget {
    private boolean justShown = false;

    public VideoTextureView(final PlayerClickListener playerClickListener, final Context context) {
        super(context);
        RelativeLayout.LayoutParams params = LayoutUtil.matchParentParams();
        // The view already fills its parent, so CENTER_IN_PARENT changes nothing unless other code
        // gives it a smaller size.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.setLayoutParams(params);
        this.setOnClickListener(playerClickListener);
        this.setOnTouchListener(playerClickListener);
        // Because the listener is also the SurfaceTextureListener, it gets the callbacks that
        // report when the drawing surface is available, resized or destroyed.
        this.setSurfaceTextureListener(playerClickListener);
    }

    @Override
    public final boolean isJustShown() {
        return justShown;
    }

    @Override
    public final void setJustShown(boolean justShown) {
        this.justShown = justShown;
    }
}
