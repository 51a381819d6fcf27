/*
 * Holds a single untyped payload; observers cast data to the type their source sends.
 */
package com.ak.base.event.core;

/** What an EventSource delivers: an Intent for broadcasts, a download event for downloads. */
public class Event {
    public Object data;

    public Event(Object data) {
        this.data = data;
    }
}
