/*
 * Builds the play/pause icon, pinned to the parent's bottom-right corner. Its image comes from a
 * StateListDrawable keyed on the selected state, and its id anchors DurationText. Clicks and
 * touches go to the shared PlayerClickListener.
 */
package com.ak.torch.videoplayer.controls;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.Drawables;
import com.ak.torch.videoplayer.host.PlayerClickListener;
import com.ak.torch.videoplayer.util.LayoutUtil;

public final class PlayPauseButton extends ImageView implements PlayerWidget {
    private boolean justShown = false;

    public PlayPauseButton(final PlayerClickListener gestureClickListener, final Context context) {
        super(context);
        // Size comes from LayoutUtil.sizedParams with a width of 31 and a height of 45.
        RelativeLayout.LayoutParams params = LayoutUtil.sizedParams(31, 45);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.setLayoutParams(params);
        // DurationText adds LEFT_OF and top/bottom alignment rules against this id, so this button
        // must be built first.
        setId(hashCode());
        // No left padding and 11dp on the other three sides shrink the area the icon is drawn in,
        // while the view keeps its full tap area.
        setPadding(0, LayoutUtil.dpToPx(11.0F), LayoutUtil.dpToPx(11.0F), LayoutUtil.dpToPx(11.0F));
        // FIT_XY stretches the drawable to fill the padded area, ignoring its aspect ratio.
        setScaleType(ScaleType.FIT_XY);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The icon follows View's own selected state, not isJustShown, so setJustShown alone
        // leaves the image unchanged.
        stateListDrawable.addState(new int[]//状态
                {-android.R.attr.state_selected}, Drawables.playPauseNormal);
        stateListDrawable.addState(new int[]//状态
                {android.R.attr.state_selected}, Drawables.playPauseSelected);
        setImageDrawable(stateListDrawable);
        setOnClickListener(gestureClickListener);
        setOnTouchListener(gestureClickListener);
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
