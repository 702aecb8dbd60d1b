/*
 * Builds the gift list from the XML cached in preferences on a background thread. It marks each
 * gift's installed, clicked and icon-cached state and reports installs of clicked gifts. It hands
 * the list to the main thread, then checks for a network update. With no cached data or config, a
 * null list is posted, which empties the gifts.
 */
package com.prisario.appwall.data;

import android.text.TextUtils;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.AppWallConfig;
import com.prisario.appwall.util.GiftXmlParser;
import com.prisario.appwall.util.ImageUrlResolver;
import com.lb.library.FileUtil;

import java.util.Iterator;
import java.util.List;

final class LocalDataLoadTask implements Runnable {

	final GiftDataSource source;

	LocalDataLoadTask(GiftDataSource source) {
		this.source = source;
	}

	@Override
	public final void run() {
		List localList = null;
		String data = source.preferences.getString("preference_appwall_data", null);
		if ((!TextUtils.isEmpty(data)) && (source.config != null)) {
			String url = source.config.getPrimaryBaseUrl();
			// A saved image base URL from the last successful download overrides the config's
			// primary one.
			url = source.preferences.getString("preference_image_base_url", url);
			boolean httpApk = source.config.isHttpApk();
			localList = GiftXmlParser.parse(data, url, httpApk);
			int i = 0;
			Iterator localIterator = localList.iterator();
			while (true) {
				if (!localIterator.hasNext()) {
					break;
				}
				GiftEntity localGiftEntity = (GiftEntity) localIterator.next();
				boolean installed = ImageUrlResolver.isPackageInstalled(source.context, localGiftEntity.getPackageName());
				localGiftEntity.setInstalled(installed);
				boolean clicked = source.displayRecord.isClicked(localGiftEntity.getPackageName());
				localGiftEntity.setClicked(clicked);
				boolean exists = FileUtil.fileExists(AppWallConfig.getCachePath(localGiftEntity.getIconUrl()));
				localGiftEntity.setIconCached(exists);
				if ((localGiftEntity.isClicked()) && (localGiftEntity.isInstalled())) {
					source.installRecord.reportInstall(source.context, localGiftEntity);
				}
				// The index is the gift's position in the parsed list; the filters and install
				// reports use it.
				localGiftEntity.setIndex(i);
				i++;
			}
		}
		source.handler.post(new QueueUpdateTask(this, localList));
		// Called on this worker thread, so checkUpdate runs any network load inline instead of
		// starting another thread.
		source.checkUpdate();
	}

}
