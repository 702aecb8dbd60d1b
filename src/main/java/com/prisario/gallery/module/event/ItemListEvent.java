/*
 * Event wrapping a raw List; the list is stored as given, so later changes show through getItems.
 */
package com.prisario.gallery.module.event;

import java.util.List;

public final class ItemListEvent {
	private final List items;

	private ItemListEvent(List items) {
		this.items = items;
	}

	public static ItemListEvent create(List items) {
		return new ItemListEvent(items);
	}

	public final List getItems() {
		return items;
	}
}
