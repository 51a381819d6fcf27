package com.ak.base.event.core;

/** Something observers subscribe to; observers are told which source an event came from. */
public abstract class EventSource {
}
