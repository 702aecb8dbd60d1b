/*
 * Downloads gift data when the server's version changes. Each exit first clears the loading flag
 * and schedules the finish notice. It asks the primary, then the secondary version URL for a
 * record. If the record's URL differs from the saved version, it tries the data servers, starting
 * with the one that last succeeded. It saves the data, version and base URL, parses and marks the
 * gifts as the local load does, and posts them to the main thread.
 */
package com.prisario.appwall.data;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.model.TransferRecord;
import com.prisario.appwall.util.AppWallConfig;
import com.prisario.appwall.util.GiftXmlParser;
import com.prisario.appwall.util.ImageUrlResolver;
import com.lb.library.FileUtil;

import java.util.Iterator;
import java.util.List;

final class NetworkLoadTask implements Runnable {

	final GiftDataSource source;

	NetworkLoadTask(GiftDataSource source) {
		this.source = source;
	}

	@Override
	public final void run() {
		if (AppWallConfig.DEBUG) {
			Log.i("DataSource", "mNetDataTask: run");
		}
		int enable = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) source.context.getSystemService("connectivity");
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// Without an active, connected network it ends at once; cached data stays.
			if ((networkInfo != null) && (networkInfo.isConnected()) && (networkInfo.getState() == NetworkInfo.State.CONNECTED)) {
				enable = 1;
			}
		}
		if (enable == 0) {
			if (AppWallConfig.DEBUG) {
				Log.i("DataSource", "mNetDataTask: No network allowed");
			}
			source.setLoading(false);
			if (AppWallConfig.DEBUG) {
				Log.i("DataSource", "notifyLoadFinished");
			}
			source.handler.post(new LoadFinishTask(source));
			return;
		}
		// A null record from the primary server leads to a try at the secondary. Without config,
		// both stay null and the load ends.
		TransferRecord record = source.config == null ? null : AppWallConfig.fetchVersionInfo(source.config.getPrimaryVersionUrl());
		if (record == null) {
			record = source.config == null ? null : AppWallConfig.fetchVersionInfo(source.config.getSecondaryVersionUrl());
		}
		if ((record == null) || (TextUtils.isEmpty(record.getUrl()))) {
			if (AppWallConfig.DEBUG) {
				Log.i("DataSource", "NetDataTask: getVersion failed");
			}
			source.setLoading(false);
			if (AppWallConfig.DEBUG) {
				Log.i("DataSource", "notifyLoadFinished");
			}
			source.handler.post(new LoadFinishTask(source));
			return;
		}
		if (AppWallConfig.DEBUG) {
			Log.i("DataSource", "NetDataTask: getVersion:" + record.getUrl());
		}
		// The record's downloaded and total values become the next update interval and
		// sub-interval. The last-update time is stored before the version check, so an unchanged
		// version still delays the next check.
		source.preferences.edit().putLong("preference_last_appwall_update", System.currentTimeMillis())
				.putLong("preference_update_interval", record.getDownloaded()).putLong("preference_update_subinterval", record.getTotal()).apply();
		// The record URL serves as a version string; a match with the saved one means the cached
		// data is current.
		if (record.getUrl().equals(source.preferences.getString("preference_gift_version", null))) {
			if (AppWallConfig.DEBUG) {
				Log.i("DataSource", "NetDataTask: version not changed");
			}
			source.setLoading(false);
			if (AppWallConfig.DEBUG) {
				Log.i("DataSource", "notifyLoadFinished");
			}
			source.handler.post(new LoadFinishTask(source));
			return;
		}
		if (AppWallConfig.DEBUG) {
			Log.i("DataSource", "NetDataTask: version changed");
		}
		LoadResult loadResult = (new LoadResult(source));
		if (source.config != null) {
			String lastSucceedUrl = source.preferences.getString("preference_last_succeed_url", null);
			// If the secondary server was the last to succeed, the URLs are swapped so it is tried
			// first this time.
			if ((lastSucceedUrl != null) && (lastSucceedUrl.equals(source.config.getSecondaryDataUrl())))
				source.config.swapUrls();
			if (AppWallConfig.DEBUG) {
				Log.i("DataSource", "loadGiftXmlFromNet:" + source.config.getPrimaryDataUrl());
			}
			// Try the primary server first, then fall back to the secondary one
			loadResult.url = source.config.getPrimaryBaseUrl();
			loadResult.data = AppWallConfig.downloadText(source.config.getPrimaryDataUrl());
			if (!TextUtils.isEmpty(loadResult.data)) {
				InstallRecord.reportConnectResult(source.context, loadResult.url, true);
				source.preferences.edit().putString("preference_last_succeed_url", source.config.getPrimaryDataUrl()).apply();
			} else {
				if (AppWallConfig.DEBUG) {
					Log.i("DataSource", "loadGiftXmlFromNet:" + source.config.getSecondaryBaseUrl());
				}
				InstallRecord.reportConnectResult(source.context, loadResult.url, false);
				loadResult.url = source.config.getSecondaryBaseUrl();
				loadResult.data = AppWallConfig.downloadText(source.config.getSecondaryDataUrl());
				if (!TextUtils.isEmpty(loadResult.data)) {
					InstallRecord.reportConnectResult(source.context, loadResult.url, true);
					source.preferences.edit().putString("preference_last_succeed_url", source.config.getSecondaryDataUrl()).apply();
				} else {
					InstallRecord.reportConnectResult(source.context, loadResult.url, false);
				}
			}
		}

		// A missing or empty result leaves the cached data and version untouched.
		if (TextUtils.isEmpty(loadResult.data)) {
			if (AppWallConfig.DEBUG) {
				Log.i("DataSource", "NetDataTask: get data failed");
			}
			source.setLoading(false);
			if (AppWallConfig.DEBUG) {
				Log.i("DataSource", "notifyLoadFinished");
			}
			source.handler.post(new LoadFinishTask(source));
			return;
		}
		if (AppWallConfig.DEBUG) {
			Log.i("DataSource", "NetDataTask: result.httpUrl:" + loadResult.url);
		}
		// The base URL of the server that answered is saved with the data, so the parse below and
		// later local loads use it.
		source.preferences.edit().putString("preference_gift_version", record.getUrl()).putString("preference_appwall_data", loadResult.data)
				.putString("preference_image_base_url", loadResult.url).apply();
		List startUpdateGiftList = null;
		if (!TextUtils.isEmpty(loadResult.data)) {
			if (source.config != null) {
				String httpUrl1 = source.config.getPrimaryBaseUrl();
				httpUrl1 = source.preferences.getString("preference_image_base_url", httpUrl1);
				boolean httpApk1 = source.config.isHttpApk();
				startUpdateGiftList = GiftXmlParser.parse(loadResult.data, httpUrl1, httpApk1);
				int p = 0;
				Iterator localIterator2 = startUpdateGiftList.iterator();
				while (true) {
					if (!localIterator2.hasNext()) {
						break;
					}
					GiftEntity localGiftEntity2 = (GiftEntity) localIterator2.next();
					boolean startUpdateGiftInstalled = ImageUrlResolver.isPackageInstalled(source.context, localGiftEntity2.getPackageName());
					localGiftEntity2.setInstalled(startUpdateGiftInstalled);
					boolean startUpdateGiftClicked = source.displayRecord.isClicked(localGiftEntity2.getPackageName());
					localGiftEntity2.setClicked(startUpdateGiftClicked);
					boolean startUpdateGiftCached = FileUtil.fileExists(AppWallConfig.getCachePath(localGiftEntity2.getIconUrl()));
					localGiftEntity2.setIconCached(startUpdateGiftCached);
					if ((localGiftEntity2.isClicked()) && (localGiftEntity2.isInstalled())) {
						source.installRecord.reportInstall(source.context, localGiftEntity2);
					}
					localGiftEntity2.setIndex(p);
					p++;
				}
			}
		}
		// The loading flag is cleared after posting; NetworkResultTask sends the finish notice on
		// the main thread.
		source.handler.post(new NetworkResultTask(this, startUpdateGiftList));
		source.setLoading(false);
	}

}
