/*
 * Holds the gift list and runs its loading. start2 reads the click and install records, links
 * package broadcasts to this source and starts a background local load. That load posts its parsed
 * list to the main-thread handler, then calls checkUpdate, which may run the network load. The
 * network load saves the data to preferences and posts the new list back. The gifts list is
 * replaced only by tasks posted to the handler; the loading flag keeps overlapping network loads
 * apart. notifyUpdated refreshes the gift cache and tells update listeners.
 */
package com.prisario.appwall.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.ServerConfig;
import com.prisario.appwall.selection.GiftManager;
import com.prisario.appwall.loader.ImageLoader;
import com.prisario.appwall.util.AppWallConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GiftDataSource implements GiftSource {
	/**
	 * Replaced only in tasks posted to the main-thread handler; worker threads read preferences,
	 * not this list.
	 */
	final List gifts = new ArrayList();
	private boolean loading = false;
	private final Runnable loadTask = new LocalDataLoadTask(this);
	private final Runnable subLoadTask = new NetworkLoadTask(this);
	private final List updateListeners = new ArrayList();
	final List callbacks = new ArrayList();
	SharedPreferences preferences;
	private long updateInterval;
	private long subUpdateInterval;
	Context context;
	final ClickRecord displayRecord;
	Handler handler;
	private final GiftManager giftCache;
	ServerConfig config;
	final InstallRecord installRecord;
	private final PackageChangeMonitor packageReceiver;

	public GiftDataSource(Context paramContext) {
		context = paramContext;
		preferences = paramContext.getSharedPreferences("music_preference", 0);
		handler = new Handler(Looper.getMainLooper());
		config = AppWallConfig.loadServerConfig(context);
		displayRecord = new ClickRecord();
		installRecord = new InstallRecord();
		packageReceiver = new PackageChangeMonitor(context);
		giftCache = new GiftManager();
	}

	synchronized void setLoading(boolean paramBoolean) {
		loading = paramBoolean;
	}

	private void notifyLoadBegin() {
		if (AppWallConfig.DEBUG) {
			Log.i("DataSource", "notifyLoadBegined");
		}
		handler.post(new LoadBeginTask(this));
	}

	/**
	 * Returns the first displayable gift shown fewer than the limit times, per its stored display
	 * count. With prefetching on, it prefetches that gift's poster. It then looks ahead to the
	 * next gift under the limit and prefetches its poster only if its count equals limit minus
	 * one. The loop stops at that gift.
	 */
	public final GiftEntity pickGift(int paramInt, boolean paramBoolean) {
		GiftEntity localGiftEntity1 = null;
		List localList = filterGifts(new DisplayableGiftFilter(this));
		Iterator localIterator = localList.iterator();
		while (true) {
			if (!localIterator.hasNext())
				return localGiftEntity1;
			GiftEntity localGiftEntity2 = (GiftEntity) localIterator.next();
			int i = preferences.getInt("preference_display_count_" + localGiftEntity2.getPackageName(), 0);
			if (i >= paramInt)
				continue;
			if (localGiftEntity1 == null) {
				if (paramBoolean && localGiftEntity2.getPosterUrl() != null) {
					ImageLoader.prefetch(localGiftEntity2.getPosterUrl());
				}
				localGiftEntity1 = localGiftEntity2;
				continue;
			} else if (paramBoolean && localGiftEntity2.getPosterUrl() != null && i == paramInt - 1) {
				// Prefetch the next candidate when it is about to be shown
				ImageLoader.prefetch(localGiftEntity2.getPosterUrl());
			}
			break;
		}
		return localGiftEntity1;
	}

	/**
	 * Collects the gifts for which accept returns false, in list order.
	 */
	public final List filterGifts(GiftFilter giftFilter) {
		ArrayList localArrayList = new ArrayList();
		Iterator localIterator = gifts.iterator();
		while (true) {
			if (!localIterator.hasNext()) {
				return localArrayList;
			}
			GiftEntity localGiftEntity = (GiftEntity) localIterator.next();
			if (giftFilter.accept(localGiftEntity))
				continue;
			localArrayList.add(localGiftEntity);
		}
	}

	/**
	 * Checks install state on a copy of the list in a background thread; it does nothing while a
	 * network load runs.
	 */
	@Override
	public final void refresh() {
		if (isLoading())
			return;
		List localList = new ArrayList(gifts);
		new InstallStateThread(this, localList).start();
	}

	public final void setUpdateInterval(long paramLong) {
		updateInterval = paramLong;
	}

	public final void addUpdateListener(UpdateListener paramUpdateListener) {
		if (!updateListeners.contains(paramUpdateListener))
			updateListeners.add(paramUpdateListener);
	}

	public final void addCallback(DataCallback paramDataCallback) {
		if (!callbacks.contains(paramDataCallback))
			callbacks.add(paramDataCallback);
	}

	@Override
	public final void setPackageInstalled(String paramString, boolean paramBoolean) {
		GiftEntity localGiftEntity = null;
		if (paramString != null) {
			Iterator localIterator = gifts.iterator();
			while (true) {
				if (!localIterator.hasNext())
					break;
				GiftEntity localGiftEntity2 = (GiftEntity) localIterator.next();
				if (!paramString.equals(localGiftEntity2.getPackageName()))
					continue;
				localGiftEntity = localGiftEntity2;
				break;
			}
		}
		if (localGiftEntity != null) {
			localGiftEntity.setInstalled(paramBoolean);
			notifyUpdated();
		}

	}

	/**
	 * Records must load before the local load starts, since the load task reads click state for
	 * each gift.
	 */
	public final void start2() {
		displayRecord.load(preferences);
		installRecord.load(preferences);
		packageReceiver.setListener(this);
		new Thread(loadTask).start();
	}

	public final void setSubUpdateInterval(long paramLong) {
		subUpdateInterval = paramLong;
	}

	public final void removeUpdateListener(UpdateListener paramUpdateListener) {
		updateListeners.remove(paramUpdateListener);
	}

	public final void removeCallback(DataCallback paramDataCallback) {
		callbacks.remove(paramDataCallback);
	}

	public final ClickRecord getDisplayRecord() {
		return displayRecord;
	}

	public final synchronized boolean isLoading() {
		return loading;
	}

	public final boolean isEmpty() {
		return gifts.isEmpty();
	}

	public final List getGifts() {
		return gifts;
	}

	/**
	 * Puts the gifts that ShownGiftFilter rejects, the ones not installed, into the gift cache
	 * before telling listeners; null listeners are skipped.
	 */
	public final void notifyUpdated() {
		ShownGiftFilter localShowModlle = new ShownGiftFilter(this);
		List localList = filterGifts(localShowModlle);
		giftCache.setGifts(localList);
		Iterator localIterator = updateListeners.iterator();
		while (true) {
			if (!localIterator.hasNext())
				return;
			UpdateListener localUpdateListener = (UpdateListener) localIterator.next();
			if (localUpdateListener == null)
				continue;
			localUpdateListener.onUpdated();
		}
	}

	/**
	 * Runs the network load when no data is cached, or when more than the stored interval has
	 * passed since the last update. With the last update at 1000 and an interval of 5000, the load
	 * is skipped at time 6000 (5000 elapsed, not more) and runs at 6001.
	 */
	public final void checkUpdate() {
		if (AppWallConfig.DEBUG) {
			Log.i("DataSource", "checkUpdate");
		}
		long l1 = System.currentTimeMillis();
		long l2 = preferences.getLong("preference_last_appwall_update", 0L);
		long l3 = preferences.getLong("preference_update_interval", updateInterval);
		if (loading || ((preferences.contains("preference_appwall_data")) && (l1 - l2 <= l3))) {
			return;
		}
		setLoading(true);
		notifyLoadBegin();
		// On the main thread the network task gets its own thread; on a worker thread it runs
		// inline, as when the local load calls this.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			new Thread(subLoadTask).start();
		} else {
			subLoadTask.run();
		}
	}

	/**
	 * Same as checkUpdate, but it measures the sub-interval against the same last-update time.
	 */
	public final void checkSubUpdate() {
		if (AppWallConfig.DEBUG) {
			Log.i("DataSource", "checkSubUpdate");
		}
		long l1 = System.currentTimeMillis();
		long l2 = preferences.getLong("preference_last_appwall_update", 0L);
		long l3 = preferences.getLong("preference_update_subinterval", subUpdateInterval);
		if (loading || ((preferences.contains("preference_appwall_data")) && (l1 - l2 <= l3))) {
			return;
		}
		setLoading(true);
		notifyLoadBegin();
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			new Thread(subLoadTask).start();
		} else {
			subLoadTask.run();
		}
	}

	/**
	 * Returns 5 when no gifts are loaded; otherwise it counts the gifts that
	 * AppWallConfig.isAvailable accepts.
	 */
	public final int countAvailable() {
		int i = 0;

		if (gifts.isEmpty()) {
			return 5;
		}
		Iterator localIterator = gifts.iterator();
		while (true) {
			if (!localIterator.hasNext()) {
				return i;
			}
			GiftEntity localGiftEntity = (GiftEntity) localIterator.next();
			if (!AppWallConfig.isAvailable(localGiftEntity))
				continue;
			i++;
		}
	}

	public final GiftManager getGiftCache() {
		return giftCache;
	}

	public final SharedPreferences getPreferences() {
		return preferences;
	}
}
