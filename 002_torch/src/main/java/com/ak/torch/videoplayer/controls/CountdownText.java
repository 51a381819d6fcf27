/*
 * Builds a fixed-size white text view near the top-right corner of its parent, starting with a
 * "3s" label. Clicks and touches go to the shared PlayerClickListener.
 */
package com.ak.torch.videoplayer.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.torch.videoplayer.host.PlayerClickListener;
import com.ak.torch.videoplayer.util.LayoutUtil;

public final class CountdownText extends TextView implements PlayerWidget {
    private boolean justShown = false;

    public CountdownText(final PlayerClickListener widgetClickListener, final Context context) {
        super(context);
        // Size comes from LayoutUtil.sizedParams with a width of 39 and a height of 23.
        RelativeLayout.LayoutParams params = LayoutUtil.sizedParams(39, 23);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Margins of 10dp on the left, top and right, with none at the bottom.
        params.setMargins(LayoutUtil.dpToPx(10.0F), LayoutUtil.dpToPx(10.0F), LayoutUtil.dpToPx(10.0F), 0);
        this.setLayoutParams(params);
        // WifiPreloadText reads this id from the ComponentHolder to place itself LEFT_OF this
        // view, so the id must exist before that text is built.
        setId(hashCode());
        setText("3s");
        setTextSize(12);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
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
}
