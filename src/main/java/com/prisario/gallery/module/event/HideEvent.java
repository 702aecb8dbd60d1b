/*
 * Marker event carrying no data, obtained only through the static create factory.
 */
package com.prisario.gallery.module.event;

public final class HideEvent {
	private HideEvent() {

	}

	public static HideEvent create() {
		return new HideEvent();
	}
}
