/*
 * Lets the ActionScript side pop up an Android Toast: the text and length are read on the calling
 * thread, and the Toast itself is posted to the Activity's UI thread, which Android requires.
 */
package com.obsalin.toastutils;

import android.app.Activity;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Shows a Toast of args[0] on the UI thread; args[1] true makes it long. Returns null.
 */
public class ToastFuntion implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
            final String text = args[0].getAsString();
            // A call with only one argument gets the short duration, because the length check
            // stops args[1] from being read.
            final int duration = args.length > 1 && args[1].getAsBool() ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
            final Activity activity = context.getActivity();
            // The call returns before the Toast appears, since the Runnable runs later on the UI
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, text, duration).show();
                }
            });
        } catch (Exception e) {
            // A missing or unreadable args[0] ends here, so the caller gets null either way.
            e.printStackTrace();
        }
        return null;
    }
}
