/*
 * Alternates between a showable priority-0 gift at the head of the list and the rest. When current
 * is not priority 0 the head gift is taken; when it is, selection moves on from priorityCursor.
 */
package com.prisario.appwall.selection;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.AppWallConfig;

import java.util.List;

public final class ZeroFirstGiftPicker extends GiftPicker {
	private int priorityCursor = 1;

	@Override
	public final void update(List list) {
		GiftEntity currentGift = getCurrent();
		if (currentGift == null || currentGift.getPriority() != 0) {
			GiftEntity firstGift = findFirstPriority(list);
			if (firstGift != null && AppWallConfig.canShow(firstGift) && firstGift.isAvailable()) {
				setCurrent(firstGift);
				return;
			}
		}
		if (currentGift != null && currentGift.getPriority() == 0) {
			if (!selectFrom(priorityCursor, list) && priorityCursor != 1) {
				selectFrom(1, list);
			}
			if (getCurrent() != null) {
				// The next rotation starts just above the chosen gift, never below 1.
				priorityCursor = Math.max(1, getCurrent().getPriority() + 1);
			}
		} else {
			super.update(list);
		}
	}
}
