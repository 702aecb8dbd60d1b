/*
 * Data-less event; AlbumPopupHolder rebuilds its layout managers on receiving it.
 */
package com.prisario.gallery.module.event;

public final class ConfigChangeEvent {
	private ConfigChangeEvent() {

	}

	public static ConfigChangeEvent create() {
		return new ConfigChangeEvent();
	}
}
