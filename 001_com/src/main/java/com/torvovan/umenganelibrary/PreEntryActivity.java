/*
 * Shows a full-screen entry screen that asks for privacy-policy consent and the phone-state
 * permission, then reports the outcome to the native extension. On create, a stored consent flag
 * decides the path: without it, a non-cancelable dialog with two tappable policy links is shown;
 * with it, the screen goes straight to the permission step. The permission step requests
 * READ_PHONE_STATE only on API 23 to 28 and treats older and newer systems as already granted.
 * Each outcome is sent as a "permissionResult" status event through UMengExtension's context. Each
 * outcome clears isDestroyByFlashTask, so onDestroy sends "onCleared" only when the activity is
 * destroyed before any outcome was reported.
 */
package com.torvovan.umenganelibrary;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import android.support.annotation.NonNull;

import plugin.UMengExtension;

import sp.SharedPreferencesHelper;

public class PreEntryActivity extends Activity {

    /**
     * Passed to requestPermissions; onRequestPermissionsResult does not check it against the
     * returned code.
     */
    private static final int REQUEST_CODE = 1;

    private static final String TAG = PreEntryActivity.class.getSimpleName();

    /**
     * Only element 0 is passed to checkSelfPermission, but the whole array is requested.
     */
    private String[] REQUEST_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE
    };
    private Context context;
    SharedPreferencesHelper umengSp;
    /**
     * Starts true; onNoAgreePolicy, onNoPermission and onInitSuccess set it to false, and
     * onDestroy reads it.
     */
    boolean isDestroyByFlashTask = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_umeng_entry);

        context = this;
        umengSp = new SharedPreferencesHelper(this, "umeng");
        // Only the dialog's agree button writes "1"; on first launch the key is missing, so the ""
        // default sends control to the dialog.
        if(umengSp.getSharedPreference("uminit","").equals("1")){
            Log.d(TAG, "以前同意过隐私政策，开始请求授权");
            requestPermissionsIfNeed();
        }else {

            dialog();
        }




    }
/**
 * Builds the consent dialog. Agree stores consent and moves on to the permission step; cancel
 * reports onNoAgreePolicy.
 */
@SuppressLint("ResourceType")
public void dialog(){
    final Dialog dialog = new Dialog(context,R.style.dialog);
    LayoutInflater inflater = LayoutInflater.from(context);

    View view = inflater.inflate(R.layout.diaologlayout, null);
    TextView succsebtn = (TextView) view.findViewById(R.id.succsebtn);
    TextView canclebtn = (TextView) view.findViewById(R.id.caclebtn);
    TextView content = (TextView) view.findViewById(R.id.content);
    // Without LinkMovementMethod, the ClickableSpans in the text would not receive taps.
    content.setMovementMethod(LinkMovementMethod.getInstance());
    content.setText(getSpannableString());
    succsebtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Consent is saved before the permission step, so a later permission denial does not
            // bring the dialog back on the next launch.
            umengSp.put("uminit","1");
            dialog.dismiss();
            requestPermissionsIfNeed();
        }
    });
    canclebtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog.dismiss();
            onNoAgreePolicy();
        }
    });
    dialog.setContentView(view, new ViewGroup.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT));
    Window dialogWindow = dialog.getWindow();
    dialogWindow.setGravity(Gravity.CENTER);
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    lp.gravity = Gravity.CENTER;
    Display display = this.getWindowManager().getDefaultDisplay();
    // Example: on a 1920x1080 display, the dialog gets width 0.45*1920 = 864 and height 0.8*1080 =
    // 864.
    int width = display.getWidth();
    int height = display.getHeight();
    lp.width = (int) (0.45 * width);
    lp.height = (int)(0.8*height);
    dialog.getWindow().setAttributes(lp);
    // Back presses and outside touches cannot close the dialog, so only the two buttons can end
    // it.
    dialog.setCancelable(false);
    dialog.show();

}
    /**
     * Ends either in onInitSuccess right away or, after a system prompt, in
     * onRequestPermissionsResult.
     */
    private void requestPermissionsIfNeed() {
        // From API 29 (Q) up, no runtime permission is requested at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d(TAG, "android10+,不需要初始化权限");
            onInitSuccess();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 动态申请
            int checkPermission = checkSelfPermission(REQUEST_PERMISSIONS[0]);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "android6+,请求权限");
                requestPermissions(REQUEST_PERMISSIONS, REQUEST_CODE);
            } else {
                Log.d(TAG, "android6+,已经有权限");
                onInitSuccess();
            }
        } else {
            Log.d(TAG, "小于android6+,不需要动态申请权限");
            onInitSuccess();
        }
    }

    /**
     * 协议文本
     */
    private SpannableStringBuilder getSpannableString() {
        String text = getString(R.string.privacy_policy_content);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        String serviceAgreement = "《用户服务协议》";
        String privacyPolicy = "《隐私政策》";
        // The string resource must contain both bracketed titles; if one is absent, indexOf gives
        // -1, and setSpan rejects the negative range.
        int serviceAgreementIndex = text.indexOf(serviceAgreement);
        int privacyPolicyIndex = text.indexOf(privacyPolicy);
        // 用户协议弹窗
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://docs.example/service-agreement-android.htm");
                intent.setData(content_url);
                startActivity(intent);            }

            // Skips super, so neither the default link color nor an underline is drawn; the
            // ForegroundColorSpan below supplies the color.
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, serviceAgreementIndex, serviceAgreementIndex + serviceAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA023")), serviceAgreementIndex,
                serviceAgreementIndex + serviceAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 隐私弹窗
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://docs.example/privacy-policy-android.htm");
                intent.setData(content_url);
                startActivity(intent);            }

            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, privacyPolicyIndex, privacyPolicyIndex + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA023")), privacyPolicyIndex,
                privacyPolicyIndex + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // One denied entry is enough to report onNoPermission. An empty grantResults array skips
        // the loop and ends in onInitSuccess.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                onNoPermission();
                return;
            }
        }

        onInitSuccess();
    }


    /**
     * 未同意隐私政策
     */
    private void onNoAgreePolicy() {
        // Cleared so that onDestroy does not also send onCleared after this result.
        isDestroyByFlashTask = false;
        UMengExtension.getFreContext().dispatchStatusEventAsync("permissionResult", "onNoAgreePolicy");
    }

    /**
     * 没有权限
     */
    private void onNoPermission() {
        isDestroyByFlashTask = false;
        UMengExtension.getFreContext().dispatchStatusEventAsync("permissionResult", "onNoPermission");
    }

    /**
     * 获得权限进入游戏
     */
    private void onInitSuccess() {
        // Cleared before finish, so the onDestroy that follows finish does not add an onCleared
        // event.
        isDestroyByFlashTask = false;
        finish();
        UMengExtension.getFreContext().dispatchStatusEventAsync("permissionResult", "onInitSuccess");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Still true only if none of the three outcome methods ran before destruction.
        if (isDestroyByFlashTask) {
            UMengExtension.getFreContext().dispatchStatusEventAsync("permissionResult", "onCleared");
        }
    }
}
