/*
 * Selects the first listed gift that is available, visible, not excluded and whose priority lies
 * between the starting priority and an upper bound.
 */
package com.prisario.appwall.selection;

import com.prisario.appwall.GiftEntity;

import java.util.Iterator;
import java.util.List;

public final class BoundedGiftPicker extends GiftPicker {

	private int limit = -1;

	public BoundedGiftPicker(int limit) {
		this.limit = limit;
	}

	@Override
	protected final boolean selectFrom(int priority, List list) {
		Iterator iterator = list.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				return false;
			}

			GiftEntity giftEntity = (GiftEntity) iterator.next();
			if (giftEntity.isAvailable() && giftEntity.getPriority() >= priority && !giftEntity.isHidden() && !giftEntity.isExcluded()) {
				int priority1 = giftEntity.getPriority();
				boolean flag = false;
				// A limit of -1 means no bound; with limit 4, a priority-4 gift is skipped and the
				// scan moves on.
				if (limit == -1 || priority1 < limit) {
					flag = true;
				}
				if (flag) {
					setCurrent(giftEntity);
					return true;
				}
			}
		}
	}
}
