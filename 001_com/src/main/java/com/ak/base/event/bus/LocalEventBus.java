/*
 * Turns system broadcasts into Event objects that carry the Intent, and hands them to observers.
 * register and addObserver each call listen, which registers the broadcast receivers on the
 * AppThreads context, so AppThreads.init(Context) must have run first. The action set is static
 * and shared; addAction widens it and re-registers when already listening. dispatch snapshots the
 * observers under the lock and calls them outside it.
 */
package com.ak.base.event.bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ak.base.app.AppThreads;
import com.ak.base.event.core.Event;
import com.ak.base.event.core.EventObserver;
import com.ak.base.event.core.EventSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * System broadcasts as events: one receiver on the application context listens for every added
 * action, for packages being added and for connectivity changes. Observers registered for an
 * action get that action; observers added with addObserver get all.
 */
public final class LocalEventBus extends EventSource {
    /**
     * Declared before INSTANCE so that the set exists when the constructor adds the connectivity
     * action; swapping the two declarations would hit a null set.
     */
    private static final Set<String> ACTIONS = new LinkedHashSet<>();
    private static final LocalEventBus INSTANCE = new LocalEventBus();

    private final Map<String, List<EventObserver>> byAction = new HashMap<>();
    private final List<EventObserver> all = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dispatch(intent);
        }
    };
    /**
     * A separate receiver, because package broadcasts need a filter with a data scheme, which the
     * plain action filter lacks.
     */
    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dispatch(intent);
        }
    };
    private boolean listening;
    private Context listeningOn;

    private LocalEventBus() {
        ACTIONS.add(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    public static LocalEventBus getInstance() {
        return INSTANCE;
    }

    public static void addAction(String action) {
        synchronized (INSTANCE) {
            // add returns false for a known action, so a duplicate causes no re-registration;
            // before the first listen, a new action simply waits in the set.
            if (ACTIONS.add(action) && INSTANCE.listening) {
                INSTANCE.listen();
            }
        }
    }

    public synchronized void register(EventObserver observer, String action) {
        List<EventObserver> list = byAction.get(action);
        if (list == null) {
            byAction.put(action, list = new ArrayList<>());
        }
        list.add(observer);
        // Every registration runs listen again, which rebuilds the filter from the current
        // actions.
        listen();
    }

    public synchronized void addObserver(EventObserver observer) {
        all.add(observer);
        listen();
    }

    public synchronized void unregister(EventObserver observer) {
        all.remove(observer);
        for (List<EventObserver> list : byAction.values()) {
            list.remove(observer);
        }
    }

    /** (Re)registers the receivers with the current actions. */
    private synchronized void listen() {
        Context context = AppThreads.getContext();
        if (listening && context == listeningOn) {
            // Unregistering first lets the receiver be registered again below with the fresh
            // filter, instead of twice.
            context.unregisterReceiver(receiver);
        } else {
            IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            // Without the package scheme, ACTION_PACKAGE_ADDED broadcasts, whose data is a
            // package: URI, would not match.
            packages.addDataScheme("package");
            register(context, packageReceiver, packages);
        }
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(action);
        }
        register(context, receiver, filter);
        listening = true;
        listeningOn = context;
    }

    private static void register(Context context, BroadcastReceiver r, IntentFilter filter) {
        // From API 33 on, the exported flag is passed so that broadcasts sent by other apps keep
        // arriving.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(r, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(r, filter);
        }
    }

    private void dispatch(Intent intent) {
        List<EventObserver> targets;
        synchronized (this) {
            List<EventObserver> forAction = byAction.get(intent.getAction());
            // Copied under the lock so that observers may register or unregister from onEvent; an
            // observer in both lists gets the event twice.
            targets = new ArrayList<>(all);
            if (forAction != null) {
                targets.addAll(forAction);
            }
        }
        Event event = new Event(intent);
        for (EventObserver observer : targets) {
            observer.onEvent(this, event);
            if (observer.isOneShot()) {
                unregister(observer);
            }
        }
    }
}
