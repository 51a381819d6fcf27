/*
 * Supplies the views AdSwitcher alternates between: ImageViews that fill the switcher, with
 * MATCH_PARENT both ways and no margins, and stretch their image with FIT_XY, so a banner image
 * takes exactly the size BannerView sets.
 */
package com.ak.torch.plak.view.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

final class SwitcherViewFactory implements ViewSwitcher.ViewFactory {
    private Context context;

    SwitcherViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final View makeView() {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        params.setMargins(0, 0, 0, 0);
        imageView.setLayoutParams(params);
        return imageView;
    }
}
