/*
 * Event carrying a single immutable int index, created only through the static factory.
 */
package com.prisario.gallery.module.event;

public final class PositionEvent {
	public final int index;

	private PositionEvent(int index) {
		this.index = index;
	}

	public static PositionEvent create(int index) {
		return new PositionEvent(index);
	}
}
