/*
 * A process-wide store of objects keyed by string. getOrRemove with remove true reads an entry and
 * drops it in one step.
 */
package com.prisario.gallery.actions;

import java.util.HashMap;
import java.util.Map;

public final class ObjectCache {
	private static final Map store = new HashMap();

	public static Object getOrRemove(String key, boolean remove) {
		return remove ? store.remove(key) : store.get(key);
	}

	public static void put(String key, Object value) {
		store.put(key, value);
	}
}
