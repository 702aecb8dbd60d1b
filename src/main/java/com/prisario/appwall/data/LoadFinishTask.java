/*
 * Calls onLoadFinish on every registered callback, skipping null ones; every path of the network
 * load ends here.
 */
package com.prisario.appwall.data;

import java.util.Iterator;

final class LoadFinishTask implements Runnable {

	final GiftDataSource source;

	LoadFinishTask(GiftDataSource source) {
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
				localDataSource.onLoadFinish();
			}
		}
	}

}
