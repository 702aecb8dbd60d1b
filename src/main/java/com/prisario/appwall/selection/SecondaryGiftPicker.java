/*
 * Never selects a priority-0 gift, because its selectFrom skips priority 0 and both update
 * branches, including the inherited one, go through it. The result rotates upward from the current
 * priority and wraps to the lowest nonzero one.
 */
package com.prisario.appwall.selection;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.AppWallConfig;

import java.util.Iterator;
import java.util.List;

public final class SecondaryGiftPicker extends GiftPicker {
	@Override
	public final void update(List list) {

		GiftEntity firstGift = findFirstPriority(list);

		if (firstGift == null || !AppWallConfig.canShow(firstGift) || !firstGift.isAvailable()) {
			super.update(list);
		} else {
			GiftEntity currentGift = getCurrent();
			int priority;
			if (currentGift != null) {
				priority = currentGift.getPriority() + 1;
			} else {
				priority = 0;
			}
			if (!selectFrom(priority, list) && priority != 0) {
				selectFrom(0, list);
			}
		}
	}

	@Override
	protected final boolean selectFrom(int priority, List list) {
		Iterator iterator = list.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				return false;
			}
			GiftEntity giftEntity = (GiftEntity) iterator.next();
			// With priorities [0,1,3] and current 1, the scan from 2 picks 3; the next scan from 4
			// fails and the retry from 0 picks 1.
			if (giftEntity.isAvailable() && giftEntity.getPriority() >= priority && giftEntity.getPriority() != 0) {
				setCurrent(giftEntity);
				return true;
			}
		}
	}
}
