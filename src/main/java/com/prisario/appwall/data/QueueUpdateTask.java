/*
 * Installs the locally loaded list on the main thread. It replaces the gifts, prefetches icons not
 * yet cached, then notifies update listeners.
 */
package com.prisario.appwall.data;

import android.util.Log;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.loader.ImageLoader;
import com.prisario.appwall.util.AppWallConfig;

import java.util.Iterator;
import java.util.List;

final class QueueUpdateTask implements Runnable {

	final LocalDataLoadTask parent;
	final List gifts;

	QueueUpdateTask(LocalDataLoadTask parent, List gifts) {
		this.parent = parent;
		this.gifts = gifts;
	}

	@Override
	public final void run() {
		GiftDataSource source3 = parent.source;
		if (AppWallConfig.DEBUG) {
			Log.i("DataSource", "updateQueue:" + (gifts == null ? "NULL" : gifts.size()));
		}
		// A null list, from missing cached data, leaves the gifts empty.
		source3.gifts.clear();
		if (gifts != null) {
			source3.gifts.addAll(gifts);
		}
		Iterator localIterator3 = source3.gifts.iterator();
		while (true) {
			if (!localIterator3.hasNext()) {
				source3.notifyUpdated();
				return;
			}
			GiftEntity localGiftEntity3 = (GiftEntity) localIterator3.next();
			if (!localGiftEntity3.isIconCached()) {
				ImageLoader.prefetch(localGiftEntity3.getIconUrl());
			}
		}
	}

}
