/*
 * Callbacks for a countdown: one call per second with the seconds left, then a finish call.
 */
package com.prisario.gallery.actions;

public interface CountdownListener {
	void onFinish();

	void onTick(long seconds);
}
