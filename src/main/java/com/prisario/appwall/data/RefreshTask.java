/*
 * Rebuilds the cache and notifies listeners on the main thread after an install-state change.
 */
package com.prisario.appwall.data;

final class RefreshTask implements Runnable {

	final InstallStateThread thread;

	RefreshTask(InstallStateThread thread) {
		this.thread = thread;
	}

	@Override
	public final void run() {
		thread.source.notifyUpdated();
	}

}
