/*
 * Rounded translucent pill at the parent's right edge that shows whether sound is on, using a text
 * label and a 15dp icon. An invisible copy of the label only positions the icon, which lands
 * inside the real label's wide right padding. updateSoundState swaps the text and the icon, and
 * the activity calls it from its click handler.
 */
package com.ak.torch.plak.videoad;

import com.ak.base.utils.DensityUtil;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class SoundToggleView extends RelativeLayout {

    private ImageView soundIcon;
    private TextView soundLabel;

    public SoundToggleView(Context context) {
        super(context);

        this.setGravity(Gravity.CENTER_VERTICAL);

        soundLabel = new TextView(getContext());
        soundLabel.setId(soundLabel.hashCode());
        soundLabel.setTextColor(Color.WHITE);
        soundLabel.setPadding(DensityUtil.dpToPx(15), DensityUtil.dpToPx(5),
                DensityUtil.dpToPx(35), DensityUtil.dpToPx(5));
        soundLabel.setTextSize(15);
        soundLabel.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams labelLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        soundLabel.setLayoutParams(labelLP);
        // The label has no rules, so it sits at the top-left of the pill. Its 35dp right padding
        // leaves room for the icon drawn over it.
        addView(soundLabel, labelLP);

        // This label sits at the same top-left spot, with 5dp right padding instead of 35dp. The
        // icon placed RIGHT_OF it therefore starts 5dp after the text, and 5dp gap, 15dp icon and
        // 15dp right margin fill exactly the 35dp the real label reserves.
        TextView hidden = new TextView(getContext());
        hidden.setId(hidden.hashCode());
        hidden.setText("播放声音");
        hidden.setPadding(DensityUtil.dpToPx(15), DensityUtil.dpToPx(5),
                DensityUtil.dpToPx(5), DensityUtil.dpToPx(5));
        hidden.setTextSize(15);
        hidden.setGravity(Gravity.CENTER);
        // INVISIBLE, not GONE, so the view keeps its measured width and the icon's RIGHT_OF rule
        // still has that width to go by.
        hidden.setVisibility(View.INVISIBLE);
        this.addView(hidden);

        soundIcon = new ImageView(getContext());
        soundIcon.setScaleType(ImageView.ScaleType.FIT_XY);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(15), DensityUtil.dpToPx(15));
        params.addRule(RelativeLayout.RIGHT_OF, hidden.getId());
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(0, 0, DensityUtil.dpToPx(15), 0);
        soundIcon.setLayoutParams(params);
        addView(soundIcon);

        RelativeLayout.LayoutParams switchLP =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The activity later fetches these same params and adds an ABOVE rule to them, so they
        // must stay RelativeLayout.LayoutParams.
        switchLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        switchLP.setMargins(0, 0, DensityUtil.dpToPx(8), DensityUtil.dpToPx(8));
        this.setLayoutParams(switchLP);

        GradientDrawable switchDrawable = new GradientDrawable();
        switchDrawable.setColor(Color.parseColor("#B2000000"));
        switchDrawable.setCornerRadius(50);
        this.setBackgroundDrawable(switchDrawable);

        // The pill starts in the sound-on state.
        updateSoundState(true);
    }

    /**
     * The argument true shows the label that offers to turn sound off, together with the sound-on
     * icon; false shows the play-sound label and the muted icon. The activity passes isMuted()
     * before it flips the mute state, so a muted player ends up unmuted with the sound-on look.
     */
    public final void updateSoundState(boolean soundOn) {
        if (soundOn) {
            soundLabel.setText("关闭声音");
            soundIcon.setImageDrawable(DrawableIcons.soundOnIcon);
            return;
        }
        soundLabel.setText("播放声音");
        soundIcon.setImageDrawable(DrawableIcons.mutedIcon);
    }
}
