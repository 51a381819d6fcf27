/*
 * Checks which platform StrategyManager picks for an ad position, using a strategy config saved
 * into CloudSwitchCache. For position "w", picks are split by weight and the DailyCounter count
 * starts again once the stored clean date is a past day. For position "o", where both weights are
 * 0, platforms come back in listed order until the answer is null. setUp resets the DailyCounter
 * singleton and clears the queue_torch_platform preferences so each test starts with no counts.
 */
package com.ak.torch.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ak.base.app.AppThreads;
import com.ak.torch.base.data.StrategyResult;
import com.ak.torch.core.task.cloud.CloudSwitchCache;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StrategyTest {
    @Before
    public void setUp() throws Exception {
        AppThreads.init(org.robolectric.RuntimeEnvironment.getApplication());
        // Channel ids 1 and 2 name the platforms torch and gdt; each position entry points at a
        // channel by id and carries the plid and adspaceid that picks joins as
        // name/plid/adspaceid.
        CloudSwitchCache.save(new JSONObject("{\"strategy\":{\"channels\":[{\"id\":1,\"name\":\"torch\"},{\"id\":2,\"name\":\"gdt\"}],"
                + "\"positions\":{\"w\":[{\"weight\":1,\"plid\":\"p1\",\"channel\":1,\"adspaceid\":\"s1\"},"
                + "{\"weight\":3,\"plid\":\"p2\",\"channel\":2,\"adspaceid\":\"s2\"}],"
                + "\"o\":[{\"weight\":0,\"plid\":\"p1\",\"channel\":1,\"adspaceid\":\"s1\"},"
                + "{\"weight\":0,\"plid\":\"p2\",\"channel\":2,\"adspaceid\":\"s2\"}]}}}"));
        // Clearing the static instance makes the next getInstance build a fresh counter rather
        // than reuse one holding an earlier test's counts.
        Field instance = DailyCounter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppThreads.getContext().getSharedPreferences("queue_torch_platform", Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static List<String> picks(String pos, int n) {
        List<String> picks = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // A new manager for every pick, so any spread across the picks must come from state
            // shared outside a single manager.
            StrategyManager manager = new StrategyManager();
            StrategyResult r = manager.getStrategy(pos);
            picks.add(r == null ? null : r.getName() + "/" + r.getPlId() + "/" + r.getAdSpaceId());
        }
        return picks;
    }

    @Test
    public void weightsShareTheDayAndTheCountsStartAgainNextDay() throws Exception {
        // Weights 1 and 3 add up to 4, so four picks should give gdt/p2/s2 three times and
        // torch/p1/s1 once.
        List<String> day = picks("w", 4);
        assertEquals(3, day.stream().filter("gdt/p2/s2"::equals).count());
        assertEquals(1, day.stream().filter("torch/p1/s1"::equals).count());
        // A past date as the last clean time, followed by a fresh counter below, makes the counter
        // treat today as a new day, so the count for "w" reads 0.
        AppThreads.getContext().getSharedPreferences("queue_torch_platform", Context.MODE_PRIVATE).edit()
                .putString("key_last_cleantime", "2000-01-01").commit();
        Field instance = DailyCounter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals(0f, DailyCounter.getInstance().getCount("w"), 0f);
    }

    @Test
    public void withoutWeightsThePlatformsAreTriedInOrderWithinTheRetryLimit() {
        StrategyManager manager = new StrategyManager();
        // With zero weights the same manager tries p1, then p2, and then answers null; a position
        // missing from the config answers null at once.
        assertEquals("p1", manager.getStrategy("o").getPlId());
        assertEquals("p2", manager.getStrategy("o").getPlId());
        assertNull(manager.getStrategy("o"));
        assertNull(new StrategyManager().getStrategy("none"));
    }
}
