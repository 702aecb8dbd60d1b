/*
 * Data-less event; instances come only from create, since the constructor is private.
 */
package com.prisario.gallery.module.event;

/**
 *
 * 事件类
 */
public final class ResumeEvent {
	private ResumeEvent() {

	}

	public static ResumeEvent create() {
		return new ResumeEvent();
	}
}
