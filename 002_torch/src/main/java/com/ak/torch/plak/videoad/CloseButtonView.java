/*
 * Builds a small round translucent button that shows the replay icon in the parent's top-left
 * corner. It starts hidden, and the activity shows it on the end card and replays the video when
 * it is tapped.
 */
package com.ak.torch.plak.videoad;

import com.ak.base.utils.DensityUtil;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public final class CloseButtonView extends RelativeLayout {

    public CloseButtonView(Context context) {
        super(context);

        ImageView icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.FIT_XY);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(15), DensityUtil.dpToPx(15));
        icon.setLayoutParams(params);
        // The icon is a fixed 15dp square, and the 8dp padding on each side makes the whole button
        // 31dp across.
        icon.setImageDrawable(DrawableIcons.replayIcon);

        addView(icon);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.setMargins(DensityUtil.dpToPx(15), DensityUtil.dpToPx(15), 0, 0);
        // These params only take effect in a RelativeLayout parent, which places the button 15dp
        // in from the top-left corner.
        this.setLayoutParams(lp);

        setPadding(DensityUtil.dpToPx(8), DensityUtil.dpToPx(8), DensityUtil.dpToPx(8), DensityUtil.dpToPx(8));

        GradientDrawable closeViewDrawable = new GradientDrawable();
        closeViewDrawable.setColor(Color.parseColor("#B2000000"));
        // A 100px radius is larger than half of the 31dp side at usual densities, so the
        // background is drawn round.
        closeViewDrawable.setCornerRadius(100);
        this.setBackgroundDrawable(closeViewDrawable);

        // The button stays GONE until setEndCardVisible(true) in the activity makes it visible.
        setVisibility(View.GONE);
    }
}
