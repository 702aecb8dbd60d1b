/*
 * Data-less event; AlbumPopupHolder responds by hiding the selected albums' images.
 */
package com.prisario.gallery.module.event;

/**
 *
 * 密码设置事件类
 */
public final class PasswordSetEvent {
	private PasswordSetEvent() {

	}

	public static PasswordSetEvent create() {
		return new PasswordSetEvent();
	}
}
