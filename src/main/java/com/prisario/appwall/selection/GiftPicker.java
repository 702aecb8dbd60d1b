/*
 * Base strategy that tracks one current gift, marks it non-idle while chosen and idle once
 * replaced or released, and rotates through the list by priority.
 */
package com.prisario.appwall.selection;

import com.prisario.appwall.GiftEntity;

import java.util.Iterator;
import java.util.List;

/**
 * 基础礼物筛选器，在缺省情况下，只尝试选择一个符合条件的礼物
 */
public class GiftPicker implements GiftSelector {
	private GiftEntity current;

	protected static GiftEntity findFirstPriority(List list) {
		if (!list.isEmpty()) {
			GiftEntity first = (GiftEntity) list.get(0);
			if (first.getPriority() == 0) {
				return first;
			}
		}
		return null;

	}

	@Override
	public final void release() {
		if (current != null) {
			current.setIdle(true);
		}
	}

	public final void setCurrent(GiftEntity giftEntity) {
		if (current != null) {
			current.setIdle(true);
		}
		current = giftEntity;
		if (current != null) {
			current.setIdle(false);
		}
	}

	@Override
	public void update(List list) {
		int priority;
		// Looks for the next gift above the current one's priority and wraps to the start when
		// none is found; e.g. current priority 2 tries 3 and up, then 0. If both passes fail,
		// current stays unchanged.
		if (current != null) {
			priority = current.getPriority() + 1;
		} else {
			priority = 0;
		}
		if (!selectFrom(priority, list) && priority != 0) {
			selectFrom(0, list);
		}
	}

	protected boolean selectFrom(int priority, List list) {
		Iterator iterator = list.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				return false;
			}
			GiftEntity giftEntity = (GiftEntity) iterator.next();
			if (giftEntity.isAvailable() && giftEntity.getPriority() >= priority) {
				setCurrent(giftEntity);
				return true;
			}
		}
	}

	@Override
	public final GiftEntity getCurrent() {
		return current;
	}

	@Override
	public final void refresh(List list) {
		// Reselects only when there is no current gift or it became unavailable, then marks
		// whatever is current as non-idle again.
		if (current == null || !current.isAvailable()) {
			update(list);
		}
		if (current != null) {
			current.setIdle(false);
		}
	}
}
