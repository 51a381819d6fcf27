/*
 * LocalEventBus checks isOneShot after each onEvent call and then unregisters the observer.
 */
package com.ak.base.event.core;

/** Receives events; a one-shot observer is dropped after its first event. */
public interface EventObserver {
    boolean isOneShot();

    void onEvent(EventSource source, Event event);
}
