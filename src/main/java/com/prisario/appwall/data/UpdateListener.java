/*
 * Told after the gift list or its install state changes.
 */
package com.prisario.appwall.data;

public abstract interface UpdateListener {
	public abstract void onUpdated();
}
