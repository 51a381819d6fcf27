/*
 * A TextView showing a centred white × on a fixed ARGB background colour; its size and position
 * come from the caller's layout.
 */
package com.ak.torch.plak.ads.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** The close mark of an ad. */
public class CloseButton extends TextView {
    public CloseButton(Context context) {
        super(context);
        setText("×");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
    }
}
