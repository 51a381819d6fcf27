/*
 * Public static drawables, each made once at class load and shared by all player controls; shape
 * fills a 48 by 48 oval or rectangle, and ring draws only an outline.
 */
package com.ak.torch.videoplayer;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * The player's icons. No image data exists for them: each is a plain placeholder, one solid shape,
 * in colours that tell the controls and their states apart.
 */
public final class Drawables {
    /** Back and replay buttons: a dark translucent circle. */
    public static Drawable circleBackground = shape(GradientDrawable.OVAL, 0x99000000);
    /** The centre play button: a white circle. */
    public static Drawable centerBackground = shape(GradientDrawable.OVAL, 0xCCFFFFFF);
    /** Loading: an orange ring. */
    public static Drawable loading = ring(0xFFFFA023);
    /** Full-screen button: blue square to enter, grey square to leave. */
    public static Drawable playPauseNormal = shape(GradientDrawable.RECTANGLE, 0xFF1565C0);
    /**
     * These fields are not final, so an assignment to one changes the icon for every control that
     * reads it afterwards.
     */
    public static Drawable playPauseSelected = shape(GradientDrawable.RECTANGLE, 0xFF9E9E9E);
    /** The progress thumb: a white dot. */
    public static Drawable progressThumb = shape(GradientDrawable.OVAL, 0xFFFFFFFF);
    /** Sound button: green when on, red when muted. */
    public static Drawable unselectedIcon = shape(GradientDrawable.OVAL, 0xFF2E7D32);
    public static Drawable selectedIcon = shape(GradientDrawable.OVAL, 0xFFC62828);

    private Drawables() {
    }

    private static Drawable shape(int shape, int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(shape);
        d.setColor(color);
        // The 48 by 48 intrinsic size applies wherever a control does not size the drawable
        // itself; VideoProgressBar's thumb, for one, scales it into 30 by 30.
        d.setSize(48, 48);
        return d;
    }

    private static Drawable ring(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        // With no fill colour set, the ring's centre stays empty and only the 6 px stroke shows.
        d.setStroke(6, color);
        d.setSize(48, 48);
        return d;
    }
}
