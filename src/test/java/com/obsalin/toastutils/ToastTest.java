/*
 * Checks that NativeExtension's toast function returns null and shows its text as a short toast,
 * and that a true second argument makes the next toast long.
 */
package com.obsalin.toastutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import runtime.AneRunner;

@RunWith(RobolectricTestRunner.class)
public class ToastTest {
    @Test
    public void showsTheTextShortOrLong() throws Exception {
        AneRunner air = AneRunner.start(NativeExtension.class.getName(), "");
        // A null return is what ActionScript receives; with one argument the short duration is
        // used.
        assertNull(air.call("toast", "hi"));
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        air.call("toast", "long", true);
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
