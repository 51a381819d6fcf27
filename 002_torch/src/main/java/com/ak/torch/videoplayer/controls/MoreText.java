/*
 * Builds a white text link at the top-right of its parent whose clicks and touches go to the given
 * PlayerClickListener.
 */
package com.ak.torch.videoplayer.controls;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.torch.videoplayer.host.PlayerClickListener;
import com.ak.torch.videoplayer.util.LayoutUtil;

public final class MoreText extends TextView implements PlayerWidget {
    private boolean justShown = false;

    public MoreText(final PlayerClickListener moreClickListener, final Context context) {
        super(context);
        RelativeLayout.LayoutParams textViewParams = LayoutUtil.wrapContentParams();
        // Only ALIGN_PARENT_RIGHT is set, so the text also sits at the parent's top.
        textViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.setLayoutParams(textViewParams);
        // Padding lies inside the view's bounds, so the 8dp on every side widens the area that
        // takes taps beyond the text itself.
        setPadding(LayoutUtil.dpToPx(8.0F), LayoutUtil.dpToPx(8.0F), LayoutUtil.dpToPx(8.0F), LayoutUtil.dpToPx(8.0F));
        setText("查看更多");
        setTextSize(14);
        setTextColor(Color.WHITE);
        setOnClickListener(moreClickListener);
        setOnTouchListener(moreClickListener);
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
