/*
 * Opens the phone dialer with a number already filled in, so the user still presses call.
 */
package com.ak.torch.base.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ak.base.app.AppThreads;

public final class PhoneUrlUtils {
    private PhoneUrlUtils() {
    }

    /** Opens the dialer with number; false when there is no number or no dialer. */
    public static boolean dial(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // The context is not an Activity, so the new-task flag is needed to start one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppThreads.getContext().startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
