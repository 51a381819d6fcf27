/*
 * Single-line ad source tag with a grey translucent background, placed by the activity on the same
 * row as the sound toggle. Its maximum width is the screen width minus the toggle's natural width
 * and 30dp, so long text ends in an ellipsis before it reaches the toggle.
 */
package com.ak.torch.plak.videoad;

import com.ak.base.utils.DensityUtil;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public final class SourceLabelView extends TextView {

    public SourceLabelView(Context context, SoundToggleView soundSwitchView) {
        super(context);

        this.setTextSize(11);
        this.setTextColor(Color.WHITE);
        this.setPadding(DensityUtil.dpToPx(5), DensityUtil.dpToPx(3), DensityUtil.dpToPx(5), DensityUtil.dpToPx(3));
        this.setGravity(Gravity.LEFT);
        this.setSingleLine();
        this.setEllipsize(TextUtils.TruncateAt.END);

        // The width is read once at construction and not updated later.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int width = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        int height = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        // The toggle must already have its children, which the activity ensures by creating it
        // first. With unspecified specs, getMeasuredWidth is its natural width.
        soundSwitchView.measure(width, height);
        // For example, a 1080px screen, a 300px toggle and density 3 (30dp is 90px) give a maximum
        // of 1080 - 390 = 690px.
        int maxWidth = screenWidth - (soundSwitchView.getMeasuredWidth() + DensityUtil.dpToPx(30));
        setMaxWidth(maxWidth);

        RelativeLayout.LayoutParams sourceLableLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sourceLableLP.setMargins(DensityUtil.dpToPx(8), DensityUtil.dpToPx(8),
                DensityUtil.dpToPx(8), DensityUtil.dpToPx(8));
        // The activity adds ABOVE and ALIGN_PARENT_LEFT rules to these params after construction.
        this.setLayoutParams(sourceLableLP);

        GradientDrawable sourceLableGradient = new GradientDrawable();
        sourceLableGradient.setColor(Color.parseColor("#66818181"));
        sourceLableGradient.setCornerRadius(10);
        this.setBackgroundDrawable(sourceLableGradient);
    }
}
