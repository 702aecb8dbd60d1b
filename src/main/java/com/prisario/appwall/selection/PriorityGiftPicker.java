/*
 * Keeps a showable priority-0 gift as current; otherwise takes the list's head gift if it has
 * priority 0 and is showable and available, and falls back to base rotation.
 */
package com.prisario.appwall.selection;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.AppWallConfig;

import java.util.List;

/**
 * 如果优先级为零的礼物可用，则优先显示
 */
public final class PriorityGiftPicker extends GiftPicker {
	@Override
	public final void update(List list) {
		GiftEntity currentGift = getCurrent();
		if (currentGift != null && currentGift.getPriority() == 0 && AppWallConfig.canShow(currentGift)) {
			return;
		} else {
			GiftEntity firstGift = findFirstPriority(list);
			if (firstGift != null && AppWallConfig.canShow(firstGift) && firstGift.isAvailable()) {
				setCurrent(firstGift);
			} else {
				super.update(list);
			}
		}
	}
}
