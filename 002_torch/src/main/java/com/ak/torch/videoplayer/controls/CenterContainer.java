/*
 * Builds a wrap-content RelativeLayout centred in its parent, used as a container that forwards
 * clicks and touches to the shared PlayerClickListener.
 */
package com.ak.torch.videoplayer.controls;

import android.content.Context;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.host.PlayerClickListener;
import com.ak.torch.videoplayer.util.LayoutUtil;

public final class CenterContainer extends RelativeLayout implements PlayerWidget {
    private boolean justShown = false;

    public CenterContainer(final PlayerClickListener widgetClickListener, final Context context) {
        super(context);
        // Wrap-content sizing plus CENTER_IN_PARENT keeps the container only as large as its
        // children and in the middle of the parent.
        RelativeLayout.LayoutParams params = LayoutUtil.wrapContentParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.setLayoutParams(params);
        this.setOnClickListener(widgetClickListener);
        this.setOnTouchListener(widgetClickListener);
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
