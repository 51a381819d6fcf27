/*
 * Builds a white loading label centred in its parent. Its id lets LoadingSpinner sit to its left,
 * and clicks and touches go to the given PlayerClickListener.
 */
package com.ak.torch.videoplayer.controls;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.torch.videoplayer.host.PlayerClickListener;
import com.ak.torch.videoplayer.util.LayoutUtil;

public final class LoadingText extends TextView implements PlayerWidget {
    private boolean justShown = false;

    public LoadingText(final PlayerClickListener contentClickListener, final Context context) {
        super(context);
        RelativeLayout.LayoutParams loadingTextParams = LayoutUtil.wrapContentParams();
        loadingTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.setLayoutParams(loadingTextParams);
        // LoadingSpinner reads this id from the ComponentHolder for its LEFT_OF rule, so this text
        // has to exist before the spinner is built.
        setId(hashCode());
        setText("正在加载中");
        setTextSize(16);
        setTextColor(Color.WHITE);
        setOnClickListener(contentClickListener);
        setOnTouchListener(contentClickListener);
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
