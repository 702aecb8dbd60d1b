/*
 * Data-less event; instances come only from create, since the constructor is private.
 */
package com.prisario.gallery.module.event;

/**
 *
 * 事件类
 */
public final class ShowEvent {
	private ShowEvent() {

	}

	public static ShowEvent create() {
		return new ShowEvent();
	}
}
