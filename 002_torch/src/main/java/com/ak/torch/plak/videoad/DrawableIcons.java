/*
 * Static drawables, each built once when the class loads and shared by every view that uses it.
 */
package com.ak.torch.plak.videoad;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * The reward page's icons. No image data exists for them: each is a plain placeholder, one solid
 * shape, in colours that tell them apart.
 */
final class DrawableIcons {
    /** The action button: an orange rounded box. */
    static Drawable buttonBackground = shape(GradientDrawable.RECTANGLE, 0xFFFFA023, 12);
    /** Replay: a white circle. */
    static Drawable replayIcon = shape(GradientDrawable.OVAL, 0xFFFFFFFF, 0);
    /** Sound on: green; muted: red. */
    static Drawable soundOnIcon = shape(GradientDrawable.OVAL, 0xFF2E7D32, 0);
    static Drawable mutedIcon = shape(GradientDrawable.OVAL, 0xFFC62828, 0);

    private DrawableIcons() {
    }

    /**
     * Each is a 48 by 48 GradientDrawable; radius rounds the corners of rectangles and is 0 for
     * the ovals. As the instances are shared, a change to one, such as its bounds or tint, shows
     * wherever it is drawn.
     */
    private static Drawable shape(int shape, int color, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(shape);
        d.setColor(color);
        d.setCornerRadius(radius);
        d.setSize(48, 48);
        return d;
    }
}
