/*
 * Adds styled overlay views to a RelativeLayout that hosts an ad: a close control in the top-right
 * corner and a single-line label in the bottom-left. Both public methods style the TextView
 * through applyTextStyle, which installs a fresh rounded background drawable, centers the text,
 * and sets its size and color. applyTextStyle returns that drawable so each caller can give it its
 * own corner shape. Sizes are written in dp and converted to pixels through dpToPx, which reads
 * the application context from AppThreads, so that context must exist before either method runs.
 */
package com.ak.torch.plak.decor;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.base.app.AppThreads;
import com.ak.base.utils.ScreenUtils;

public final class AdDecorator {
    /**
     * Puts view inside a larger transparent RelativeLayout pinned to the parent's top-right
     * corner, so the touch area is bigger than the visible button. xs selects the small footprint
     * (18dp wide, 4dp margin) or the regular one (50dp wide, 8dp margin); the height is 18dp
     * either way.
     */
    public static TextView addTopRightView(RelativeLayout parent, final TextView view, boolean xs) {
        int width;
        int margin;
        if (xs) {
            width = dpToPx(18f);
            margin = dpToPx(4f);
        } else {
            width = dpToPx(50f);
            margin = dpToPx(8f);
        }
        final int height = dpToPx(18f);
        double extraMargin;
        if (ScreenUtils.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            // extraMargin is never below margin and grows with screen width. In portrait a
            // 1080px-wide screen gives 1080/720*14 = 21px; in landscape the reference width is
            // 1080, so a 1920px width gives about 24.9px.
            extraMargin = Math.max(margin, ScreenUtils.getScreenWidth() / 720d * 14d);
        } else {
            extraMargin = Math.max(margin, ScreenUtils.getScreenWidth() / 1080d * 14d);
        }
        // Worked example: at density 2 the regular button is 100px wide, and with extraMargin 21
        // the wrapper is 100+42 = 142px wide and 36+42 = 78px tall, truncated to int.
        final int parentWidth = (int) (width + 2 * extraMargin);
        final int parentHeight = (int) (height + 2 * extraMargin);

        RelativeLayout layout = new RelativeLayout(AppThreads.getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(parentWidth, parentHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        parent.addView(layout, lp);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Forwarding through performClick runs whatever click listener the caller sets on
                // view afterwards, so taps on the enlarged area act like taps on the button
                // itself.
                view.performClick();
            }
        });

        // true is passed here whatever xs is, so this control always gets the 12sp text. A 9dp
        // radius is half of the 18dp height, which gives fully rounded ends.
        applyTextStyle(view, true).setCornerRadius(dpToPx(9));

        RelativeLayout.LayoutParams lpTopView = new RelativeLayout.LayoutParams(width, height);
        lpTopView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpTopView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The margin is applied inside the wrapper. Because the wrapper measures
        // width+2*extraMargin and extraMargin >= margin, the view always fits within it.
        lpTopView.setMargins(margin, margin, margin, margin);
        layout.addView(view, lpTopView);

        return view;
    }

    public static TextView addBottomLeftLabel(RelativeLayout parent, TextView view) {
        final GradientDrawable drawable = applyTextStyle(view, false);
        view.setSingleLine(true);
        // This must come after applyTextStyle, which sets CENTER gravity; this call replaces it
        // with left alignment.
        view.setGravity(Gravity.LEFT);
        view.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        // The array holds (x, y) radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so only the top-right corner is rounded, by 6dp.
        drawable.setCornerRadii(new float[]{0, 0,
                dpToPx(6), dpToPx(6), 0, 0, 0, 0});
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parent.addView(view, lp);
        return view;
    }

    /**
     * Creates a new drawable on every call, so no two views share a background. A stroke of width
     * 0 draws no border. xs true gives 12sp text and false gives 7sp.
     */
    private static GradientDrawable applyTextStyle(TextView view, boolean xs) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(0, Color.parseColor("#66333333"));
        gradientDrawable.setColor(Color.parseColor("#66333333"));

        // setBackground exists only from API 16; older devices fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(gradientDrawable);
        } else {
            view.setBackgroundDrawable(gradientDrawable);
        }
        view.setGravity(Gravity.CENTER);
        if (xs) {
            view.setTextSize(12);
            view.setTextColor(Color.parseColor("#fdfeff"));
        } else {
            view.setTextSize(7);
            view.setTextColor(Color.parseColor("#B5FFFFFF"));
        }
        // The padding is given in raw pixels, not dp, so it looks smaller on dense screens.
        view.setPadding(15, 2, 15, 2);
        return gradientDrawable;
    }

    private static int dpToPx(float dp) {
        // Multiplies dp by the display density, and the cast truncates the result: 4dp at density
        // 1.5 gives 6px, and 18dp at density 2.75 gives 49.5, which becomes 49px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppThreads.getContext().getResources().getDisplayMetrics());
    }
}
