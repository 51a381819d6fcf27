/*
 * Maps each key to a concurrent set of values: add creates the set on first use, get returns it or
 * null, and remove drops a key's whole set at once.
 */
package com.ak.torch.download.extend;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Download target to the ids of the ads waiting on it. */
public final class KeySetMap {
    private final Map<String, Set<String>> map = new ConcurrentHashMap<>();

    public void add(String key, String value) {
        // computeIfAbsent creates the set atomically, so two threads adding under a new key share
        // one set and neither value is lost; a repeated value is stored once.
        map.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet()).add(value);
    }

    public Set<String> get(String key) {
        return key == null ? null : map.get(key);
    }

    public void remove(String key) {
        if (key != null) {
            map.remove(key);
        }
    }
}
