package com.ak.torch.videoplayer.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.torch.videoplayer.config.ComponentHolder;
import com.ak.torch.videoplayer.host.PlayerClickListener;
import com.ak.torch.videoplayer.util.LayoutUtil;

public final class DurationText extends TextView implements PlayerWidget {
    private boolean isSelected = false;

    public DurationText(final ComponentHolder holder, final PlayerClickListener widgetClickListener, final Context context) {
        super(context);
        RelativeLayout.LayoutParams params = LayoutUtil.wrapContentParams();
        // PlayPauseButton must be built first. Without it no anchor rules apply, and the text
        // falls to the parent's top-left corner.
        PlayPauseButton gestureView = holder.getGestureView();
        if (gestureView != null) {
            params.addRule(RelativeLayout.LEFT_OF, gestureView.getId());
            params.addRule(RelativeLayout.ALIGN_TOP, gestureView.getId());
            // Top and bottom alignment keeps the text level with the button.
            params.addRule(RelativeLayout.ALIGN_BOTTOM, gestureView.getId());
        }
        params.setMargins(LayoutUtil.dpToPx(8.0F), 0, LayoutUtil.dpToPx(10.0F), 0);
        this.setLayoutParams(params);
        // ProgressBar2 anchors LEFT_OF this id, so the id must be set before that bar is built.
        setId(hashCode());
        setText("00:00");
        setTextSize(10);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setOnClickListener(widgetClickListener);
        setOnTouchListener(widgetClickListener);
    }

    @Override
    public final boolean isSelected2() {
        return isSelected;
    }

    @Override
    public final void setSelected2(boolean selected) {
        isSelected = selected;
    }
}
