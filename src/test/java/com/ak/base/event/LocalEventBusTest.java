/*
 * Checks, under Robolectric, how the local event bus hands broadcast intents to observers. One
 * registered for an action gets only that action, a one-shot observer gets it a single time, and
 * one added with addObserver gets every broadcast, including a system action nobody registered
 * for.
 */
package com.ak.base.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ak.base.app.AppThreads;
import com.ak.base.event.bus.LocalEventBus;
import com.ak.base.event.core.Event;
import com.ak.base.event.core.EventObserver;
import com.ak.base.event.core.EventSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalEventBusTest {
    /**
     * Builds an observer that records each event's intent action in seen and reports oneShot from
     * isOneShot.
     */
    private static EventObserver observer(final List<String> seen, final boolean oneShot) {
        return new EventObserver() {
            @Override
            public boolean isOneShot() {
                return oneShot;
            }

            @Override
            public void onEvent(EventSource source, Event event) {
                seen.add(((Intent) event.data).getAction());
            }
        };
    }

    @Test
    public void observersGetTheirActionOrAllAndOneShotsOnlyOnce() {
        AppThreads.init(RuntimeEnvironment.getApplication());
        List<String> closed = new ArrayList<>();
        List<String> all = new ArrayList<>();
        List<String> once = new ArrayList<>();
        LocalEventBus.addAction("torch.intent.action.INNER_CLOSED");
        LocalEventBus.getInstance().register(observer(closed, false), "torch.intent.action.INNER_CLOSED");
        LocalEventBus.getInstance().register(observer(once, true), "torch.intent.action.INNER_CLOSED");
        EventObserver everything = observer(all, false);
        LocalEventBus.getInstance().addObserver(everything);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("torch.intent.action.INNER_CLOSED"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game")));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("torch.intent.action.INNER_CLOSED"));
        // Broadcasts are delivered on the main looper; idling it runs all three deliveries before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("torch.intent.action.INNER_CLOSED", "torch.intent.action.INNER_CLOSED"), closed);
        // The one-shot observer sees only the first closing, though the same action is sent twice.
        assertEquals(List.of("torch.intent.action.INNER_CLOSED"), once);
        // The catch-all observer gets all three in send order, the package-added one too.
        assertEquals(List.of("torch.intent.action.INNER_CLOSED", Intent.ACTION_PACKAGE_ADDED, "torch.intent.action.INNER_CLOSED"), all);
        // Only the catch-all observer is unregistered; the action observers stay registered on the
        // shared bus.
        LocalEventBus.getInstance().unregister(everything);
    }
}
