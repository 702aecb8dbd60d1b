/*
 * Installs a network-loaded list on the main thread. It replaces the gifts, prefetches icons that
 * are not cached, and notifies update listeners. It marks the nav gift's package installed, then
 * posts the finish notice to callbacks.
 */
package com.prisario.appwall.data;

import android.util.Log;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.NavGift;
import com.prisario.appwall.loader.ImageLoader;
import com.prisario.appwall.util.AppWallConfig;

import java.util.Iterator;
import java.util.List;

final class NetworkResultTask implements Runnable {

	final NetworkLoadTask parent;
	final List gifts;

	NetworkResultTask(NetworkLoadTask parent, List gifts) {
		this.parent = parent;
		this.gifts = gifts;
	}

	@Override
	public final void run() {
		GiftDataSource source1 = parent.source;
		if (AppWallConfig.DEBUG) {
			Log.i("DataSource", "updateQueue:" + (gifts == null ? "NULL" : gifts.size()));
		}
		// A null list empties the gifts.
		source1.gifts.clear();
		if (gifts != null) {
			source1.gifts.addAll(gifts);
		}
		Iterator localIterator2 = source1.gifts.iterator();
		while (true) {
			if (!localIterator2.hasNext()) {
				source1.notifyUpdated();
				NavGift navGift = AppWallManager.getInstance().getNavGift();
				if (navGift != null) {
					// Marked installed after notifyUpdated, so if that gift is in the list,
					// setPackageInstalled notifies listeners again.
					source1.setPackageInstalled(navGift.getPackageName(), true);
				}
				if (AppWallConfig.DEBUG) {
					Log.i("DataSource", "notifyLoadFinished");
				}
				source1.handler.post(new LoadFinishTask(source1));
				return;
			}
			GiftEntity localGiftEntity2 = (GiftEntity) localIterator2.next();
			if (!localGiftEntity2.isIconCached()) {
				ImageLoader.prefetch(localGiftEntity2.getIconUrl());
			}
		}
	}

}
