/*
 * Drives the WeChat extension through AneRunner and reads the broadcasts and activity starts that
 * ShadowApplication records. The runner's "wechat" lifecycle command installs a WeChat app first.
 * Calls made before registration answer null and log. Registration sends a registerapp broadcast,
 * and unregistering sends unregisterapp. Pay and each share kind start a WeChat activity with the
 * expected extras. wechatResponds then delivers a response to an entry activity, which reports its
 * type and errCode as an event.
 */
package com.midefen.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.midefen.weixin.func.RegisterAppFunction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

import runtime.AneRunner;

@RunWith(RobolectricTestRunner.class)
public class WeixinTest {
    private static final String APP_ID = "wx0123456789abcdef";
    private AneRunner air;
    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        // The API handle is static, so a registration left by an earlier test would let calls
        // succeed before this test registers.
        RegisterAppFunction.wxapi = null;
        air = AneRunner.start(MainExtension.class.getName(), "");
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    private void installWeChatAndRegister() throws Exception {
        air.lifecycle("wechat", Collections.emptyList());
        // The false third argument turns off the signature check that the stand-alone call below
        // fails on.
        assertEquals("true", air.call("registerAppFunction", APP_ID, false));
    }

    @Test
    public void callsBeforeRegisterAnswerNullWithAnError() throws Exception {
        assertNull(air.call("isWXAppInstalledFunction"));
        assertNull(air.call("sendMessageToWXTextFunction", "hi", 0));
        // The first logged event comes from isWXAppInstalledFunction, the first call made without
        // registration.
        assertTrue(air.events.get(0).startsWith("Log.d-isWXAppInstalledFunction"));
    }

    @Test
    public void registerWithTheAppIdAloneAnswersAndTellsWeChat() throws Exception {
        air.lifecycle("wechat", Collections.emptyList());
        // WeChat's signature is checked by default; the stand-in WeChat does not carry it.
        assertEquals("false", air.call("registerAppFunction", APP_ID));
        // Clears the broadcasts from the failed call, so index 0 below is this registration's
        // broadcast.
        app.clearBroadcastIntents();
        assertEquals("true", air.call("registerAppFunction", APP_ID, false));
        Intent register = app.getBroadcastIntents().get(0);
        assertEquals("weixin://registerapp?appid=" + APP_ID, register.getStringExtra("_mmessage_content"));
    }

    @Test
    public void queriesOpensAndUnregisters() throws Exception {
        installWeChatAndRegister();
        assertEquals("true", air.call("isWXAppInstalledFunction"));
        // The supported API level reported is the open SDK's own Build.SDK_INT.
        assertEquals(String.valueOf(com.tencent.mm.opensdk.constants.Build.SDK_INT), air.call("getWXAppSupportAPIFunction"));
        assertEquals("true", air.call("openWXAppFunction"));
        // Opening WeChat starts an activity in the com.tencent.mm package.
        assertEquals("com.tencent.mm", app.getNextStartedActivity().getComponent().getPackageName());
        app.clearBroadcastIntents();
        // Unregistering answers null but still sends the unregisterapp broadcast for the same app
        // id.
        assertNull(air.call("unregisterAppFunction"));
        assertEquals("weixin://unregisterapp?appid=" + APP_ID, app.getBroadcastIntents().get(0).getStringExtra("_mmessage_content"));
    }

    @Test
    public void payGoesToWeChatAndACancelComesBack() throws Exception {
        installWeChatAndRegister();
        assertEquals("true", air.call("sendReqForPayFunction", APP_ID, "1900000109", "prepay42", "Sign=WXPay",
                "nonce", "1398746574", "SIGN"));
        // The pay request reaches WeChat as a started activity that carries the prepay id among
        // its extras.
        Intent pay = app.getNextStartedActivity();
        assertEquals("prepay42", pay.getStringExtra("_wxapi_payreq_prepayid"));
        air.events.clear();
        // An errCode of -2 comes back as type 5 in the pay entry activity's event, and that
        // activity finishes itself after reporting.
        Activity callback = air.wechatResponds("com.obsalin.bobiS.wxapi.WXPayEntryActivity", "pay", -2);
        assertTrue(air.events.contains("wxPayEntryActivity {\"type\":5,\"errCode\":-2}"));
        assertTrue(callback.isFinishing());
    }

    @Test
    public void eachShareBuildsItsMediaAndTheResultComesBack() throws Exception {
        installWeChatAndRegister();
        // Each row is a function name, its arguments and, last, the scene; the row's 1-based
        // position is the media type the sent intent must carry.
        Object[][] shares = {
                {"sendMessageToWXTextFunction", "hello", 0},
                {"sendMessageToWXImgFunction", "examples/thumb.png", 1},
                {"sendMessageToWXMusicFunction", "http://h/m.mp3", "t", "d", "examples/thumb.png", 0},
                {"sendMessageToWXVideoFunction", "http://h/v.mp4", "t", "d", "examples/thumb.png", 0},
                {"sendMessageToWXWebFunction", "http://h/p.html", "Page", "d", "examples/thumb.png", 1}};
        for (int type = 1; type <= shares.length; type++) {
            Object[] share = shares[type - 1];
            // copyOfRange drops the function name, so only the arguments are passed to the call.
            assertEquals("true", air.call((String) share[0], java.util.Arrays.copyOfRange(share, 1, share.length)));
            Intent sent = app.getNextStartedActivity();
            assertEquals(type, sent.getIntExtra("_wxapi_sendmessagetowx_req_media_type", 0));
            assertEquals(share[share.length - 1], sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        }
        air.events.clear();
        // A share response with errCode 0 comes back through WXEntryActivity as type 2.
        air.wechatResponds("air.com.bobi.BobiPhoneL.wxapi.WXEntryActivity", "share", 0);
        assertTrue(air.events.contains("WXEntryActivity {\"type\":2,\"errCode\":0}"));
    }
}
