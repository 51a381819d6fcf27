/*
 * A white strip, 100 dp high and pinned to the parent's bottom, showing the host app's icon beside
 * a title and an optional description, centred. An empty title falls back to the app name from
 * PackageUtils, and the description line is left out when empty. All layout sits in one try block.
 * If the icon lookup throws NameNotFoundException, the view keeps only its white background and
 * id, with no children and no layout params.
 */
package com.ak.torch.core.loader.view.splash;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.base.app.AppThreads;
import com.ak.base.utils.DensityUtil;
import com.ak.base.utils.PackageUtils;

/**
 * 描述: 信息展示控件
 * 父类: RelativeLayout
 */
public final class SplashAppInfoView extends RelativeLayout {

    public SplashAppInfoView(Context context, String title, String desc) {
        super(context);
        try {
            setBackgroundColor(Color.parseColor("#ffffff"));
            // The id comes from hashCode so that SplashImageView can anchor ABOVE this view. It is
            // set before the icon lookup, so it exists even if that lookup fails.
            setId(hashCode());

            LinearLayout layout = new LinearLayout(AppThreads.getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);

            // Looks up the icon of the app's own package; a NameNotFoundException jumps to the
            // catch and ends the layout.
            Drawable drawable = AppThreads.getContext().getPackageManager().getApplicationIcon(AppThreads.getContext().getPackageName());
            ImageView imageView = new ImageView(AppThreads.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageDrawable(drawable);
            layout.addView(imageView, new LayoutParams(DensityUtil.dpToPx(60), DensityUtil.dpToPx(60)));

            LinearLayout infoLayout = new LinearLayout(AppThreads.getContext());
            infoLayout.setOrientation(LinearLayout.VERTICAL);
            infoLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView titleTextView = new TextView(AppThreads.getContext());
            // TextUtils.isEmpty treats both null and "" as empty, and either one triggers the
            // app-name fallback.
            if (TextUtils.isEmpty(title)) {
                title = PackageUtils.getAppName(AppThreads.getContext().getPackageName());
            }
            titleTextView.setText(title);
            titleTextView.setTextColor(Color.parseColor("#333333"));
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            // One line only, cut with an ellipsis at the end, so a long title cannot push the
            // strip taller.
            titleTextView.setMaxLines(1);
            titleTextView.setEllipsize(TextUtils.TruncateAt.END);
            infoLayout.addView(titleTextView);

            if (!TextUtils.isEmpty(desc)) {
                TextView descTextView = new TextView(AppThreads.getContext());
                descTextView.setText(desc);
                descTextView.setTextColor(Color.parseColor("#A8A8A8"));
                descTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                descTextView.setMaxLines(1);
                descTextView.setEllipsize(TextUtils.TruncateAt.END);
                infoLayout.addView(descTextView);
            }

            RelativeLayout.LayoutParams infoLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
            // A raw 20 px gap (not dp) between the icon and the text column.
            infoLayoutParams.leftMargin = 20;
            layout.addView(infoLayout, infoLayoutParams);

            LayoutParams layoutParams = new LayoutParams(-2, -2);
            layoutParams.addRule(CENTER_IN_PARENT);
            // The icon-plus-text row is centred, with 20 px side margins.
            layoutParams.setMargins(20, 0, 20, 0);

            addView(layout, layoutParams);

            // Full width and 100 dp high at the parent's bottom. These params are applied last, so
            // they are never set when the icon lookup fails.
            LayoutParams params = new LayoutParams(-1, DensityUtil.dpToPx(100));
            params.addRule(ALIGN_PARENT_BOTTOM);
            setLayoutParams(params);
        } catch (PackageManager.NameNotFoundException e) {
            // 获取应用图标失败时不再继续布局
        }
    }
}
