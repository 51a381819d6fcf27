/*
 * Gives every caller the same private "torch_sdk" preferences file, opened through the context
 * that AppThreads holds, which must be set before the first call.
 */
package com.ak.torch.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ak.base.app.AppThreads;

/** The SDK's own preferences file (sdkv, finger_print, last_upload_time, default_core_switch...). */
public final class PrefsProvider {
    private PrefsProvider() {
    }

    public static SharedPreferences getPrefs() {
        return AppThreads.getContext().getSharedPreferences("torch_sdk", Context.MODE_PRIVATE);
    }
}
