/*
 * Builds the text-card form of a banner over a semi-transparent black background: an optional logo
 * at the left, an optional action button at the right, and a vertical column of title and
 * description filling the space between. Each part is created only when its field in the ad's JSON
 * (title, logo, desc, btntext) is non-empty. loadLogo has to run after construction to fetch the
 * logo image into the view made here.
 */
package com.ak.torch.plak.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.base.image.ImageLoader;
import com.ak.torch.base.data.AdMaterial;
import com.ak.base.utils.DensityUtil;

public final class AdInfoView extends RelativeLayout {
    private AdMaterial adContent;
    private String buttonText;

    private String desc;
    private String logoUrl;
    private ImageView logoView;
    private String title;
    private TextView titleView;
    private TextView descView;
    private TextView buttonView;

    public AdInfoView(final Context context, final AdMaterial adMaterial, final int height) {
        super(context);
        this.adContent = adMaterial;
        // optString gives an empty string for a missing key, so an absent field just leaves that
        // part out.
        title = this.adContent.getJson(true).optString("title");
        logoUrl = this.adContent.getJson(true).optString("logo");
        desc = this.adContent.getJson(true).optString("desc");
        buttonText = this.adContent.getJson(true).optString("btntext");
        if (this.adContent != null) {
            setBackgroundColor(Color.parseColor("#7F000000"));
            if (!TextUtils.isEmpty(logoUrl)) {
                // The logo is a square 10 px smaller than height; BannerView passes height1, so a
                // height of 89 gives a 79 px square, with 15 dp left and top margins.
                LayoutParams layoutParams = new LayoutParams(height - 10, height - 10);
                layoutParams.leftMargin = DensityUtil.dpToPx(15);
                layoutParams.topMargin = DensityUtil.dpToPx(15);
                layoutParams.addRule(CENTER_VERTICAL);
                logoView = new ImageView(context);
                // Ids come from hashCode so the content column can be placed RIGHT_OF and LEFT_OF
                // these views.
                logoView.setId(logoView.hashCode());
                logoView.setLayoutParams(layoutParams);
                addView(logoView);
            }
            if (!TextUtils.isEmpty(buttonText)) {
                // Keeps at most four characters so the text fits the fixed 65 by 25 dp button; a
                // six-character text loses its last two.
                if(buttonText.length() > 4){
                    buttonText = buttonText.substring(0,4);
                }
                LayoutParams layoutParams = new LayoutParams(DensityUtil.dpToPx(65),DensityUtil.dpToPx(25));
                layoutParams.addRule(CENTER_VERTICAL);
                layoutParams.addRule(ALIGN_PARENT_RIGHT);
                // This right margin is 70 raw pixels, not converted from dp like the other
                // margins.
                layoutParams.rightMargin = 70;
                GradientDrawable drawable = new GradientDrawable();
                drawable.setStroke(0, Color.parseColor("#4B8DE0"));
                drawable.setColor(Color.parseColor("#4B8DE0"));
                buttonView = new TextView(context);
                drawable.setCornerRadius(DensityUtil.dpToPx(2));
                buttonView.setText(buttonText);
                buttonView.setSingleLine();
                buttonView.setTextSize(13);
                buttonView.setGravity(Gravity.CENTER);
                buttonView.setId(buttonView.hashCode());
                buttonView.setTextColor(Color.WHITE);
                buttonView.setBackgroundDrawable(drawable);
                buttonView.setLayoutParams(layoutParams);
                addView(buttonView);
            }
            // The content column stretches between logo and button; with either one missing, that
            // side is bounded only by the parent and the 20 dp or 10 dp margin.
            LayoutParams linearLayoutLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if(logoView != null)
                linearLayoutLayoutParams.addRule(RIGHT_OF, logoView.getId());
            if(buttonView != null)
                linearLayoutLayoutParams.addRule(LEFT_OF, buttonView.getId());
            linearLayoutLayoutParams.addRule(CENTER_VERTICAL);
            linearLayoutLayoutParams.leftMargin = DensityUtil.dpToPx(20);
            linearLayoutLayoutParams.rightMargin = DensityUtil.dpToPx(10);
            LinearLayout contentInfo = new LinearLayout(context);
            contentInfo.setOrientation(LinearLayout.VERTICAL);
            contentInfo.setLayoutParams(linearLayoutLayoutParams);
            // Title and description are single lines ending in an ellipsis when too long, and the
            // vertical column stacks them in the order added.
            if (!TextUtils.isEmpty(title)) {
                LayoutParams titleLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                titleView = new TextView(context);
                titleView.setText(title);
                titleView.setId(titleView.hashCode());
                titleView.setTextSize(15);
                titleView.setTextColor(Color.WHITE);
                titleView.setSingleLine();
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setLayoutParams(titleLayoutParams);
                contentInfo.addView(titleView);
            }
            if (!TextUtils.isEmpty(desc)) {
                LayoutParams descLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (titleView != null) {
                    descLayoutParams.addRule(BELOW, titleView.getId());
                }
                descView = new TextView(context);
                descView.setText(desc);
                descView.setTextColor(Color.WHITE);
                descView.setTextSize(13);
                descView.setSingleLine();
                descView.setEllipsize(TextUtils.TruncateAt.END);
                descView.setLayoutParams(descLayoutParams);
                contentInfo.addView(descView);
            }
            addView(contentInfo);
        }
    }

    public final void loadLogo(ImageLoader imageLoader) {
        // A non-empty logoUrl is exactly the case in which the constructor made logoView, so the
        // load target here is the view built for it.
        if (!TextUtils.isEmpty(logoUrl)) {
            imageLoader.load(logoUrl,logoView);
        }
    }
}
