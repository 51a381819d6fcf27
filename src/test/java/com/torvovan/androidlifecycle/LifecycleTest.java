/*
 * Drives the runtime Activity through AneRunner's lifecycle steps and checks what NativeExtension
 * reports. Pause, activity result and resume must each send one status event, in that order, and
 * getNativeData must return JSON holding the launch intent's URI and extras.
 */
package com.torvovan.androidlifecycle;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import runtime.AneRunner;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    @Test
    public void activityStatesAndResultsReachActionScript() throws Exception {
        AneRunner air = AneRunner.start(NativeExtension.class.getName(), "");
        // Starting the extension may already have sent events, so clearing them leaves only those
        // the three steps cause.
        air.events.clear();
        air.lifecycle("pause", Collections.emptyList());
        air.lifecycle("result", Arrays.asList("3", "-1"));
        air.lifecycle("resume", Collections.emptyList());
        assertEquals(Arrays.asList("nativeCallbackSuccess onPause", "nativeCallbackSuccess onActivityResult",
                "nativeCallbackSuccess onResume"), air.events);
    }

    @Test
    public void nativeDataHoldsTheLaunchUriAndExtras() throws Exception {
        AneRunner air = AneRunner.start(NativeExtension.class.getName(), "");
        // The k=v word becomes a string extra, which is read back under extras.k.
        air.lifecycle("intent", Arrays.asList("app://x?y=1", "k=v"));
        JSONObject data = new JSONObject((String) air.call("getNativeData"));
        assertEquals("app://x?y=1", data.getString("data"));
        assertEquals("v", data.getJSONObject("extras").getString("k"));
    }
}
