/*
 * pay returns at once with no payment screen, ignoring showLoading and the Activity.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

/**
 * Billing stand-in for Alipay's pay client (not served): no payment can be made here, so every
 * order answers unpaid, as when the user cancels (resultStatus 6001). Only a test may set another
 * answer, through answerForTest.
 */
public class PayTask {
    static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";
    private static String answer = UNPAID;

    public PayTask(Activity activity) {
    }

    /** Blocks like the real client, so it is called off the UI thread. */
    public String pay(String orderInfo, boolean showLoading) {
        Log.i("StandIn", "alipay pay " + orderInfo);
        return answer;
    }

    /** For a test's own call only; null restores the unpaid answer. */
    public static void answerForTest(String result) {
        answer = result == null ? UNPAID : result;
    }
}
