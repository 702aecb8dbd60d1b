package com.prisario.appwall;

import android.app.Activity;
import android.content.Context;

import com.prisario.appwall.data.GiftDataSource;
import com.prisario.appwall.data.UpdateListener;
import com.prisario.appwall.loader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Entry point of the app wall: owns the gift data source and opens gifts.
 */
public final class AppWallManager implements UpdateListener {

	private static final AppWallManager instance = new AppWallManager();

	private Context context;
	private GiftDataSource dataSource;

	private AppWallManager() {
	}

	public static AppWallManager getInstance() {
		return instance;
	}

	/**
	 * Runs once; later calls are ignored.
	 */
	public void init(Context context, AppWallConfig config) {
		if (dataSource != null) {
			return;
		}
		this.context = context.getApplicationContext();
		com.prisario.appwall.util.AppWallConfig.setCacheDir(new File(this.context.getCacheDir(), "appwall"));
		dataSource = new GiftDataSource(this.context);
		if (config.isPreloadEnabled()) {
			dataSource.addUpdateListener(this);
		}
		if (config.isAutoLoadEnabled()) {
			dataSource.start2();
		}
	}

	/**
	 * Preload: fetches the posters of the gifts just listed.
	 */
	@Override
	public void onUpdated() {
		for (Iterator iterator = dataSource.getGifts().iterator(); iterator.hasNext();) {
			GiftEntity gift = (GiftEntity) iterator.next();
			if (gift.getPosterUrl() != null) {
				ImageLoader.prefetch(gift.getPosterUrl());
			}
		}
	}

	/**
	 * Null until init has run.
	 */
	public GiftDataSource getGiftDataSource() {
		return dataSource;
	}

	/**
	 * This app promotes no gift in its navigation.
	 */
	public NavGift getNavGift() {
		return null;
	}

	public boolean isReady() {
		return dataSource != null && !dataSource.isEmpty();
	}

	/**
	 * Shows the first displayable gift on the gift page with up to three others below it; gifts
	 * already opened from the wall or the gift page are skipped.
	 */
	public void showGiftWall(Activity activity) {
		if (dataSource == null) {
			return;
		}
		GiftEntity first = null;
		ArrayList others = new ArrayList();
		List gifts = dataSource.getGiftCache().getGifts();
		for (Iterator iterator = gifts.iterator(); iterator.hasNext();) {
			GiftEntity gift = (GiftEntity) iterator.next();
			if (!gift.isAvailable() || gift.isSkipped() || gift.isUsed()) {
				continue;
			}
			if (first == null) {
				first = gift;
			} else if (others.size() < 3) {
				others.add(gift);
			}
		}
		GiftDisplayActivity.show(activity, first, others, null);
	}

	/**
	 * Records the click, marks the listed entry clicked and opens the gift's download link.
	 */
	public void openGift(GiftEntity gift) {
		if (gift == null || context == null) {
			return;
		}
		dataSource.getDisplayRecord().recordClick(gift.getPackageName());
		for (Iterator iterator = dataSource.getGifts().iterator(); iterator.hasNext();) {
			GiftEntity entry = (GiftEntity) iterator.next();
			if (entry.equals(gift)) {
				entry.setClicked(true);
			}
		}
		dataSource.notifyUpdated();
		com.prisario.appwall.util.AppWallConfig.openUrl(context, gift.getDownloadUrl());
	}
}
