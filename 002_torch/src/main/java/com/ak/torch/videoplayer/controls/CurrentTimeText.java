package com.ak.torch.videoplayer.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.torch.videoplayer.config.ComponentHolder;
import com.ak.torch.videoplayer.host.PlayerClickListener;
import com.ak.torch.videoplayer.util.LayoutUtil;

public final class CurrentTimeText extends TextView implements PlayerWidget {
    private boolean justShown = false;

    public CurrentTimeText(final ComponentHolder holder, final PlayerClickListener widgetClickListener, final Context context) {
        super(context);
        RelativeLayout.LayoutParams params = LayoutUtil.wrapContentParams();
        // The toggle button must be built first. Without it no anchor rules apply, and the text
        // falls to the parent's top-left corner.
        ToggleImageButton toggleImageButton = holder.getToggleImageButton();
        if (toggleImageButton != null) {
            params.addRule(RelativeLayout.RIGHT_OF, toggleImageButton.getId());
            // Aligning top and bottom to the toggle button keeps the text vertically level with it.
            params.addRule(RelativeLayout.ALIGN_TOP, toggleImageButton.getId());
            params.addRule(RelativeLayout.ALIGN_BOTTOM, toggleImageButton.getId());
        }
        params.setMargins(LayoutUtil.dpToPx(10.0F), 0, LayoutUtil.dpToPx(8.0F), 0);
        this.setLayoutParams(params);
        // VideoProgressBar anchors to this id as its left neighbour, so the id must be set before the
        // bar is built.
        setId(hashCode());
        setText("00:00");
        setTextSize(10);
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
