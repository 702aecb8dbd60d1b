/*
 * Passes values between parts of the app through one static map keyed by string; take, and get
 * with remove true, hand a value over once by removing it.
 */
package com.lb.library;

import java.util.HashMap;
import java.util.Map;

/**
 * 传值工具类，取值后即移除
 *
 */
public final class ValueStore {
    private static final Map store = new HashMap();

    public static Object take(final String key) {
        // Returns null both for a missing key and for a stored null.
        return ValueStore.store.remove(key);
    }

    public static void put(final String key, final Object value) {
        // A second put under the same key replaces the first value.
        ValueStore.store.put(key, value);
    }

    /** The value under key; remove true takes it out as take does. */
    public static Object get(final String key, final boolean remove) {
        return remove ? ValueStore.store.remove(key) : ValueStore.store.get(key);
    }
}
