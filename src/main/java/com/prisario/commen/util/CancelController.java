package com.prisario.commen.util;

/**
 * A class that can schedule the cancel.<br>
 */
public class CancelController {
	/**
	 * Access is synchronized so a cancel from another thread is seen by the copy loops.
	 */
	private boolean isCanceled = false;

	public synchronized boolean isCanceled() {
		return isCanceled;
	}

	public synchronized void cancel() {
		isCanceled = true;
	}
}
