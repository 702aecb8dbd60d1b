/*
 * Data-less event; AlbumPopupHolder reloads its album lists whenever it receives one.
 */
package com.prisario.gallery.module.event;

public final class SortTypeChangeEvent {
	private SortTypeChangeEvent() {

	}

	public static SortTypeChangeEvent create() {
		return new SortTypeChangeEvent();
	}
}
