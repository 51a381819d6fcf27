/*
 * Builds a centered dialog from the vipdialog layout with a VIP button, a close button and an
 * image loaded through Glide. The Builder inflates the layout and looks up those three views in
 * its constructor, setButton and setImage store click callbacks, and create wires the views so
 * each click first dismisses the dialog. The VIP button and image then call their stored callback,
 * which is read at click time, so setButton and setImage must have been called before the user can
 * click.
 */
package com.obsalin.ad;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class VipDialog extends Dialog {


    public VipDialog(Context context) {
        super(context);
    }

    public VipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private Context mContext;

        private View mLayout;

        private VipDialog mDialog;

        private View.OnClickListener mButtonClickListener;

        private View.OnClickListener mImagerListener;
        private Button vipButton;
        private Button closeButton;
        private ImageView imageView;

        public Builder(Context context) {
            mContext = context;
            mDialog = new VipDialog(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);


            mLayout = inflater.inflate(R.layout.vipdialog, null, false);
            mDialog.addContentView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));



            WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();

            mDialog.getWindow().setAttributes(lp);
            // Gravity is written straight into the window's live attributes so the dialog sits in
            // the middle of the screen.
            mDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

            // The window type is set here, before show(), because the window only takes its type
            // when it is added. As an application window on the activity it gets touches and focus.
            mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);

            vipButton  = (Button) mLayout.findViewById(R.id.bt_vip);
            closeButton = (Button) mLayout.findViewById(R.id.bt_close);
            imageView = (ImageView) mLayout.findViewById(R.id.iv_ad);
        }

        public Builder setButton(View.OnClickListener listener) {
            mButtonClickListener = listener;
            return this;
        }

        public Builder setImage(View.OnClickListener listener, Uri uri) {
            mImagerListener = listener;
            // Glide loads the URI in the background and puts the result into imageView when it
            // arrives, so the image can appear after the dialog is already shown.
            Glide.with(mContext).load(uri).into(imageView);
            return this;
        }

        public VipDialog create() {


            vipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before the callback runs means the dialog is already gone when
                    // the callback acts, for example when it opens another screen.
                    mDialog.dismiss();

                    mButtonClickListener.onClick(v);
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });


            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();

                    mImagerListener.onClick(v);
                }
            });

            mDialog.setContentView(mLayout);
            // The back key cancels the dialog, but touches outside it do not, so only the back key
            // or one of the three views closes it.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);

            return mDialog;
        }
    }
}
