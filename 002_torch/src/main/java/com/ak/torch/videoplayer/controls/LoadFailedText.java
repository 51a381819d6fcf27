/*
 * Builds a white error label centred in its parent. Its id lets RetryText sit below it, and clicks
 * and touches go to the given PlayerClickListener.
 */
package com.ak.torch.videoplayer.controls;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.torch.videoplayer.host.PlayerClickListener;
import com.ak.torch.videoplayer.util.LayoutUtil;

public final class LoadFailedText extends TextView implements PlayerWidget {
    private boolean justShown = false;

    public LoadFailedText(final PlayerClickListener loadFailedListener, final Context context) {
        super(context);
        this.setLayoutParams(LayoutUtil.matchParentParams());
        RelativeLayout.LayoutParams textViewParams = LayoutUtil.wrapContentParams();
        textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // This wrap-content, centred set of params is what the view keeps, since it replaces the
        // ones set just above.
        this.setLayoutParams(textViewParams);
        // RetryText adds a BELOW rule against this id, so this text must be built before it.
        setId(hashCode());
        setText("视频加载失败");
        setTextSize(14);
        setTextColor(Color.WHITE);
        setOnClickListener(loadFailedListener);
        setOnTouchListener(loadFailedListener);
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
