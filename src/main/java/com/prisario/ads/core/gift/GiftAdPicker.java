/*
 * Chooses which app-wall gift to show, keeping the rotation in static state shared across calls.
 * selectGift keeps the current gift until it is used or skipped. It then takes the first gift
 * accepted by UsedGiftFilter whose id exceeds the last chosen id, wrapping to the list's first
 * entry. showGift displays that gift with up to three others and drops the current choice after
 * every third display.
 */
package com.prisario.ads.core.gift;

import android.content.Context;

import com.prisario.ads.core.AdEventListener;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftDisplayActivity;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.data.GiftDataSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 广告展示类
 */
public final class GiftAdPicker {
	/**
	 * Id of the gift most recently chosen by selectGift. It advances the rotation and keeps that
	 * gift out of the side list.
	 */
	private static int lastGiftId;

	/**
	 * Counts showGift calls since the last reset; reaching 3 clears currentGift so the next call
	 * selects afresh.
	 */
	private static int displayCount;

	private static GiftEntity currentGift;

	/**
	 * 显示礼物
	 */
	public static void showGift(Context context, AdEventListener adEventListener) {

		selectGift();

		// May still be null when no gift qualifies; it is passed on unchanged.
		GiftEntity giftEntity = currentGift;
		ArrayList giftList = new ArrayList();

		GiftDataSource giftDataSource = AppWallManager.getInstance().getGiftDataSource();
		if (giftDataSource != null) {
			List list1 = giftDataSource.filterGifts(new ExpiredGiftFilter());

			if (list1.size() != 0) {
				//最多3个，跳过上次选中的礼物
				for (int i = 0; i < list1.size() && giftList.size() < 3; i++) {
					GiftEntity entity1 = (GiftEntity) list1.get(i);
					if (entity1.getId() == lastGiftId)
						continue;
					giftList.add(entity1);
				}
			}

		}
		GiftDisplayActivity.show(context, giftEntity, giftList, adEventListener);
		if (++displayCount == 3) {
			displayCount = 0;
			currentGift = null;
		}
	}

	/**
	 * 是否有可展示的礼物
	 */
	public static boolean hasGift() {
		selectGift();
		return currentGift != null && !currentGift.isUsed() && !currentGift.isSkipped();
	}

	/**
	 * 选择礼物
	 */
	private static void selectGift() {
		//当前不为null 且没有使用&跳过
		if (currentGift != null && !currentGift.isUsed() && !currentGift.isSkipped())
			return;

		currentGift = null;
		GiftDataSource giftDataSource = AppWallManager.getInstance().getGiftDataSource();
		if (giftDataSource == null)
			return;

		List usedGiftList = giftDataSource.filterGifts(new UsedGiftFilter());
		if (usedGiftList.size() == 0)
			return;

		for (Iterator iterator = usedGiftList.iterator(); iterator.hasNext();) {

			GiftEntity giftEntity = (GiftEntity) iterator.next();
			// Example: with ids 4, 7, 9 in that order and lastGiftId 7, gift 9 is chosen. With
			// lastGiftId 9 none qualifies, so the fallback below wraps to 4.
			if (giftEntity.getId() <= lastGiftId)
				continue;
			currentGift = giftEntity;
			break;
		}

		// The list is known to be non-empty here because of the size check above.
		currentGift = currentGift == null ? (GiftEntity) usedGiftList.get(0) : currentGift;
		lastGiftId = currentGift.getId();
	}
}
