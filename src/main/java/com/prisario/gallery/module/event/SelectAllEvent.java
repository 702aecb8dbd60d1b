/*
 * Event carrying one immutable boolean flag, built only through the static create factory.
 */
package com.prisario.gallery.module.event;

public final class SelectAllEvent {
	public final boolean flag;

	private SelectAllEvent(boolean flag) {
		this.flag = flag;
	}

	public static SelectAllEvent create(boolean flag) {
		return new SelectAllEvent(flag);
	}
}
