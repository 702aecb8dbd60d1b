/*
 * Checks again on a worker thread whether each gift's package is installed, updating the flags in
 * place. If any flag changed, it posts a RefreshTask so the main thread rebuilds the cache and
 * notifies listeners. The list is a copy, but the entities are shared with the source.
 */
package com.prisario.appwall.data;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.ImageUrlResolver;

import java.util.Iterator;
import java.util.List;

final class InstallStateThread extends Thread {

	final GiftDataSource source;
	final List gifts;

	InstallStateThread(GiftDataSource source, List gifts) {
		this.source = source;
		this.gifts = gifts;
	}

	@Override
	public final void run() {
		boolean changed = false;
		Iterator localIterator = gifts.iterator();
		while (true) {
			if (!localIterator.hasNext()) {
				break;
			}
			GiftEntity localGiftEntity = (GiftEntity) localIterator.next();
			boolean installed = ImageUrlResolver.isPackageInstalled(source.context, localGiftEntity.getPackageName());
			// The installed flag takes the new state, so the next refresh finds no difference.
			if (localGiftEntity.isInstalled() != installed) {
				localGiftEntity.setInstalled(installed);
				changed = true;
			}
		}
		// A pass with no change posts nothing, so listeners are not told.
		if (changed) {
			source.handler.post(new RefreshTask(this));
		}
	}

}
