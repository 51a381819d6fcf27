/*
 * Calls MainExtension functions through an AneRunner and checks how it reports device identity.
 * The ANDROID_ID becomes the "AndroidId" identity, is stored under "identify" in the deviceInfo
 * preferences, and is still returned after the setting changes. An ANDROID_ID of "unknown" is
 * replaced by a 36-character uuid identity. Other device info holds the SDK level and screen
 * width, and getMeta answers a known key's value or the string "null".
 */
package com.midefen.toolKit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import runtime.AneRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolKitTest {

    @Test
    public void deviceIdIsKeptAndSentAsComputed() throws Exception {
        AneRunner air = AneRunner.start(MainExtension.class.getName(), "");
        Settings.Secure.putString(air.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        JSONObject first = new JSONObject((String) air.call("getBuildSerialFunction"));
        assertEquals("AndroidId", first.getString("identifyType"));
        assertEquals("a1b2c3", first.getString("identify"));
        // Computing the identity also sends an event with the function name and the id.
        assertTrue(air.events.contains("getBuildSerialFunction a1b2c3"));

        // After this change the answer stays the same and the stored id is still the first one, so
        // the identity is computed once and then kept.
        Settings.Secure.putString(air.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        assertEquals(first.toString(), air.call("getDeviceInfoFunction"));
        assertEquals("a1b2c3", air.activity.getSharedPreferences("deviceInfo", Context.MODE_PRIVATE).getString("identify", ""));
    }

    @Test
    public void invalidIdsFallBackToUuid() throws Exception {
        AneRunner air = AneRunner.start(MainExtension.class.getName(), "");
        Settings.Secure.putString(air.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "unknown");
        JSONObject id = new JSONObject((String) air.call("getDeviceInfoFunction"));
        assertEquals("uuid", id.getString("identifyType"));
        // 36 is the length of a UUID in its usual hyphenated text form.
        assertEquals(36, id.getString("identify").length());
    }

    @Test
    public void otherDeviceInfoAndMeta() throws Exception {
        AneRunner air = AneRunner.start(MainExtension.class.getName(), "");
        JSONObject info = new JSONObject((String) air.call("getOtherDeviceInfoFunction"));
        // The expected 35 ties this assertion to the Android level the test runner emulates.
        assertEquals(35, info.getInt("sdkInt"));
        assertTrue(info.getInt("screenWidth") > 0);
        assertEquals("bobi", air.call("getMeta", "channel"));
        // A missing key comes back as the four-letter string "null", not as a Java null.
        assertEquals("null", air.call("getMeta", "absent"));
    }
}
