/*
 * Runs on the main thread once a file is downloaded and passes all waiting callbacks to
 * DiskBitmapLoader for decoding. It then marks the gift whose icon url matches as cached. If that
 * gift is not yet displayed, it notifies the gift cache.
 */
package com.prisario.appwall.loader;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;

import java.util.Iterator;
import java.util.List;

final class NotifyDownloadSuccessTask implements Runnable {

	final DownloadTask task;

	NotifyDownloadSuccessTask(DownloadTask downloadTask) {
		task = downloadTask;
	}

	public final void run() {
		DiskBitmapLoader.load(task.callbacks, task.url, task.path);

		List list = AppWallManager.getInstance().getGiftDataSource().getGifts();
		GiftEntity found = null;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			GiftEntity entity = (GiftEntity) iterator.next();
			if (task.url.equals(entity.getIconUrl())) {
				found = entity;
				break;
			}
		}
		
		if (found != null) {
			found.setIconCached(true);
			if (!found.isDisplayed())
				AppWallManager.getInstance().getGiftDataSource().getGiftCache().notifyGiftChanged(found);
		}
			
	}
}
