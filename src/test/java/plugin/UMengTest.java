/*
 * Tests UMengExtension through a fresh AneRunner for each test, reading results from
 * MobclickAgent.getRecords(), from UMConfigure's getters, from status events and from shown
 * dialogs. The consent tests open the policy dialog with permissionInitFunction, click one of its
 * buttons by view id name and check the permissionResult event that follows. An agreement is kept
 * as uminit in the umeng shared preferences.
 */
package plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import runtime.AneRunner;

@RunWith(RobolectricTestRunner.class)
public class UMengTest {
    private AneRunner air;

    @Before
    public void setUp() throws Exception {
        air = AneRunner.start(UMengExtension.class.getName(), "");
    }

    /**
     * Returns the newest record; it throws on an empty list, so call it only after an agent call.
     */
    private String lastRecord() {
        List<String> records = MobclickAgent.getRecords();
        return records.get(records.size() - 1);
    }

    /**
     * Opens the policy dialog, drops the events that opening it sent, then clicks the named
     * button, so events holds only the click's answer.
     */
    private void consent(String button) throws Exception {
        air.run("permissionInitFunction");
        air.events.clear();
        air.lifecycle("click", Collections.singletonList(button));
    }

    @Test
    public void initRecordsKeyAndChannelWithManualPages() throws Exception {
        air.call("analyzeInitFunction", "appkey1", "channelA");
        assertEquals("appkey1", UMConfigure.getAppKey());
        assertEquals("channelA", UMConfigure.getChannel());
        assertTrue(UMConfigure.isInitialized());
        assertTrue(MobclickAgent.getRecords().containsAll(Arrays.asList("pageMode MANUAL", "catchUncaughtExceptions true")));
    }

    @Test
    public void refusingThePolicyTellsActionScriptAndAsksAgainNextTime() throws Exception {
        consent("caclebtn");
        assertEquals(Collections.singletonList("permissionResult onNoAgreePolicy"), air.events);
        air.run("permissionInitFunction");
        // After a refusal, the next init shows the dialog again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void agreeingIsKeptAndNotAskedAgain() throws Exception {
        consent("succsebtn");
        assertEquals(Collections.singletonList("permissionResult onInitSuccess"), air.events);
        assertEquals("1", air.activity.getSharedPreferences("umeng", Context.MODE_PRIVATE).getString("uminit", ""));
        // Forgets the first dialog so that getLatestDialog stays null unless the second init opens
        // a new one.
        ShadowDialog.reset();
        air.events.clear();
        air.run("permissionInitFunction");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Collections.singletonList("permissionResult onInitSuccess"), air.events);
    }

    @Test
    public void permissionDeniedAndClosingWithoutAnswerAreReported() throws Exception {
        air.run("permissionInitFunction");
        air.events.clear();
        air.lifecycle("permission", Arrays.asList("denied", "android.permission.READ_PHONE_STATE"));
        assertEquals(Collections.singletonList("permissionResult onNoPermission"), air.events);
        // Clearing the preferences drops any kept agreement, so the next init gives the close step
        // a dialog to close.
        air.activity.getSharedPreferences("umeng", Context.MODE_PRIVATE).edit().clear().commit();
        air.run("permissionInitFunction");
        air.events.clear();
        air.lifecycle("close", Collections.emptyList());
        assertEquals(Collections.singletonList("permissionResult onCleared"), air.events);
    }

    @Test
    public void eventsPagesAndDurationsAreCounted() throws Exception {
        air.call("eventString", "level_start");
        assertEquals("event level_start", lastRecord());
        air.call("eventPageStart", "shop");
        air.call("eventPageEnd", "shop");
        // settle lets time pass between calls, so the duration must be a positive whole number of
        // ms with no leading zero; 0ms would fail.
        assertTrue(lastRecord().matches("page shop [1-9]\\d*ms"));
        air.call("eventBegin", "battle", "boss");
        air.call("eventEnd", "battle", "boss");
        assertTrue(lastRecord().matches("event battle boss [1-9]\\d*ms"));
        // With one argument the record has no label word.
        air.call("eventBegin", "loading");
        air.call("eventEnd", "loading");
        assertTrue(lastRecord().matches("event loading [1-9]\\d*ms"));
    }

    @Test
    public void oaidIsFetchedOnceThenServedFromTheCache() throws Exception {
        // Before any fetch, the sync call returns an empty string.
        assertEquals("", air.call("getOAIDsync"));
        air.call("getOAIDAsync");
        // The async answer arrives as the event "oaid <value>" and is taken from the first event,
        // so no other event may come before it.
        String oaid = air.events.get(0).substring("oaid ".length());
        assertEquals(36, oaid.length());
        assertEquals(oaid, air.call("getOAIDsync"));
        // The test counts StandIn log lines as its measure of fetches: the second async call must
        // add none and answer from the cache.
        int fetches = ShadowLog.getLogsForTag("StandIn").size();
        air.events.clear();
        air.call("getOAIDAsync");
        assertEquals(Collections.singletonList("oaid " + oaid), air.events);
        assertEquals(fetches, ShadowLog.getLogsForTag("StandIn").size());
    }
}
