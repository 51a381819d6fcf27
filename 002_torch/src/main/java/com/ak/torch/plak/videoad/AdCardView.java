/*
 * Builds the translucent card pinned to the bottom of the ad screen, holding a logo, a one-line
 * title, a two-line description and an action button. All placement uses RelativeLayout rules that
 * refer to sibling ids, and the rules change with the requested orientation. In landscape the
 * button sits at the right edge and the title and description fit between the logo and the button.
 * In portrait the button is centered below the logo, and the text runs from the logo to the right
 * edge.
 */
package com.ak.torch.plak.videoad;

import com.ak.base.utils.DensityUtil;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.base.image.ImageLoader;
import com.ak.torch.base.config.StoragePaths;

public final class AdCardView extends RelativeLayout {

    private ImageView logoView;
    private TextView titleView;
    private TextView descView;
    private Button actionButton;

    /**
     * An ActivityInfo screen-orientation constant. The constructor stores it before the first
     * isLandscape call, because every layout branch below reads it.
     */
    private int orientation;

    /**
     * Instantiates a new Ad view.
     *
     * @param context     the context
     * @param orientation the requested screen orientation
     * @param adLogo      the ad logo
     * @param adTitle     the ad title
     * @param adDesc      the ad desc
     * @param actionStr   the action string
     */
    public AdCardView(Context context, int orientation, String adLogo, String adTitle, String adDesc, String actionStr) {
        super(context);

        this.orientation = orientation;

        logoView = new ImageView(this.getContext());
        // The hashCode serves as the view id so the button, title and description rules can point
        // at the logo with BELOW and RIGHT_OF.
        logoView.setId(logoView.hashCode());
        logoView.setScaleType(ImageView.ScaleType.FIT_XY);

        RelativeLayout.LayoutParams tvLogoParams =
                new RelativeLayout.LayoutParams(DensityUtil.dpToPx(60), DensityUtil.dpToPx(60));
        logoView.setLayoutParams(tvLogoParams);
        // The image is requested at the same 60dp square that the layout params reserve, and
        // FIT_XY stretches it to fill that square.
        ImageLoader.getInstance(StoragePaths.getRootDir()).load(adLogo, logoView, DensityUtil.dpToPx(60f), DensityUtil.dpToPx(60f));
        this.addView(logoView);

        this.setPadding(DensityUtil.dpToPx(15), DensityUtil.dpToPx(15),
                DensityUtil.dpToPx(15), DensityUtil.dpToPx(15));
        // ARGB with alpha 0xB2, which is black at roughly 70% opacity, the same shade as the other
        // overlay views.
        this.setBackgroundColor(Color.parseColor("#B2000000"));

        actionButton = new Button(this.getContext());
        actionButton.setText(actionStr);
        actionButton.setBackgroundDrawable(DrawableIcons.buttonBackground);
        // The button does not take touches, so taps on it reach the card itself, where the
        // activity's click listener reports the ad click.
        actionButton.setClickable(false);
        // This id is referenced only by the landscape LEFT_OF rules on the title and description.
        actionButton.setId(actionButton.hashCode());
        RelativeLayout.LayoutParams actionLP = new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(240), DensityUtil.dpToPx(50));
        actionButton.setTextColor(Color.WHITE);
        actionButton.setTextSize(22);

        // Landscape puts the button at the right edge, vertically centered in the card's padded
        // area.
        if (isLandscape()) {
            //横屏
            actionLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            actionLP.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            //竖屏
            actionLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Portrait leaves 30dp above the button and 15dp below it, on top of the card's own
            // 15dp padding.
            actionLP.setMargins(0, DensityUtil.dpToPx(30), 0, DensityUtil.dpToPx(15));
            actionLP.addRule(RelativeLayout.BELOW, logoView.getId());
        }
        actionButton.setLayoutParams(actionLP);
        this.addView(actionButton);

        titleView = new TextView(this.getContext());
        titleView.setText(adTitle);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(22);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Gives the description a target for its BELOW rule.
        titleView.setId(titleView.hashCode());
        RelativeLayout.LayoutParams tvTitleParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tvTitleParams.addRule(RelativeLayout.RIGHT_OF, logoView.getId());

        // Only landscape bounds the title on the right. In portrait the button sits below the
        // logo, so the title may run to the padding edge and is cut with an ellipsis after one
        // line.
        if (isLandscape()) {
            tvTitleParams.addRule(RelativeLayout.LEFT_OF, actionButton.getId());
        }
        tvTitleParams.setMargins(DensityUtil.dpToPx(8), 0, DensityUtil.dpToPx(8), 0);
        titleView.setLayoutParams(tvTitleParams);
        this.addView(titleView);

        descView = new TextView(this.getContext());
        descView.setText(adDesc);
        descView.setTextColor(Color.WHITE);
        descView.setTextSize(15);
        // The description wraps to at most two lines and then ends with an ellipsis.
        descView.setMaxLines(2);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams tvDescParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvDescParams.addRule(RelativeLayout.RIGHT_OF, logoView.getId());
        tvDescParams.addRule(RelativeLayout.BELOW, titleView.getId());
        if (isLandscape()) {
            tvDescParams.addRule(RelativeLayout.LEFT_OF, actionButton.getId());
        }
        tvDescParams.setMargins(DensityUtil.dpToPx(8), DensityUtil.dpToPx(2), DensityUtil.dpToPx(8), 0);
        descView.setLayoutParams(tvDescParams);
        this.addView(descView);

        RelativeLayout.LayoutParams logLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Requires a RelativeLayout parent. Inside the activity's root layout this pins the card
        // full width to the bottom edge.
        logLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.setLayoutParams(logLayoutParams);
    }

    /**
     * 是否横屏
     */
    private boolean isLandscape() {
        // Only the plain and user landscape constants return true. Every other value, including
        // reverse or sensor landscape, gets the portrait layout.
        return (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
    }
}
