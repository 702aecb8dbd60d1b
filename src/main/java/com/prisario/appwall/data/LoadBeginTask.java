/*
 * Calls onLoadBegin on every registered callback, skipping null ones; it runs on the main-thread
 * handler.
 */
package com.prisario.appwall.data;

import java.util.Iterator;

final class LoadBeginTask implements Runnable {

	final GiftDataSource source;

	LoadBeginTask(GiftDataSource source) {
		this.source = source;
	}

	@Override
	public final void run() {
		Iterator localIterator = source.callbacks.iterator();
		while (true) {
			if (!localIterator.hasNext())
				return;
			DataCallback localDataSource = (DataCallback) localIterator.next();
			if (localDataSource != null) {
				localDataSource.onLoadBegin();
			}
		}
	}

}
