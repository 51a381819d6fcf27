/*
 * Shows a view centered in a translucent, untitled dialog at a fixed pixel size over an activity,
 * and dismisses it again. One static Dialog and one static set of layout params are shared by
 * every call: showInterstitial overwrites the dialog reference each time, and dismissDialog acts
 * on whichever dialog was shown last and then clears it.
 */
package com.ak.torch.plak.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.ak.base.log.Logger;

/**
 * 插屏广告调用类
 */
public final class InterstitialDialog {
    private static Dialog dialog = null;
    /**
     * Reused across calls. CENTER gravity is set only when the params are first created and is
     * kept afterwards.
     */
    private static FrameLayout.LayoutParams layoutParams = null;

    /**
     * 插屏广告
     *
     * @param activity 宿主Activity
     * @param view     要插入的视图
     * @param w        视图宽
     * @param h        视图高
     */
    public static void showInterstitial(Activity activity, View view, int w, int h) {
        // A null or finishing activity, or a null view, returns silently and shows nothing.
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (view == null) {
            return;
        }

        dialog = new Dialog(activity, android.R.style.Theme_Translucent);
        // Outside touches do not close the dialog. requestWindowFeature has to come before
        // setContentView.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Detaches the view from its old parent before setContentView; its siblings stay.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null)
            parent.removeView(view);
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.gravity = Gravity.CENTER;
        } else {
            //避免复用的时候大小错乱
            layoutParams.width = w;
            layoutParams.height = h;
        }
        Logger.log("Interstitial size:" + layoutParams.width + " " + layoutParams.height);
        dialog.setContentView(view, layoutParams);
        dialog.show();
    }

    /**
     * 隐藏插屏广告
     */
    public static void dismissDialog() {
        // After the first call dialog is null, so repeated calls do nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
