/*
 * Holds the gift list that addGift keeps in ascending priority order, and tells every registered
 * listener after each change; it also maps a strategy number to a GiftSelector. Listeners and
 * getGifts receive the live list field itself, so selectors scan exactly what is stored here.
 */
package com.prisario.appwall.selection;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class GiftManager {
	private final List gifts = new LinkedList();
	private final List listeners = new ArrayList();

	/**
	 * 按照策略类型创建礼物筛选器
	 */
	public static GiftSelector createSelector(int type, int interval) {
		// Type 4 is the only one that uses interval, as the bounded picker's limit; any
		// unrecognised type yields the base picker.
		if (type == 3) {
			return new SecondaryGiftPicker();
		} else if (type == 2) {
			return new PriorityGiftPicker();
		} else if (type == 1) {
			return new ZeroFirstGiftPicker();
		} else if (type == 4) {
			return new BoundedGiftPicker(interval);
		} else {
			return new GiftPicker();
		}
	}

	private void notifyListeners() {
		for (GiftsChangedListener listener : (List<GiftsChangedListener>) listeners) {
			if (listener != null) {
				listener.onGiftsChanged(gifts);
			}
		}
	}

	public final List getGifts() {
		return gifts;
	}

	public final void addGift(GiftEntity gift) {
		if (gifts.contains(gift)) {
			return;
		}
		// Inserts before the first gift with a strictly higher priority, so equal priorities keep
		// arrival order; e.g. adding priority 2 to [0,2,5] gives [0,2,2,5].
		int position = -1;
		gift.setIdle(true);
		for (int i = 0; i < gifts.size(); i++) {
			if (gift.getPriority() < ((GiftEntity) gifts.get(i)).getPriority()) {
				position = i;
				break;
			}
		}
		if (position != -1) {
			gifts.add(position, gift);
		} else {
			gifts.add(gift);
		}
		notifyListeners();
	}

	public final void setGifts(List giftList) {
		// Replaces the whole list and drops gifts that fail isValid; unlike addGift, it keeps the
		// given order and does not sort.
		gifts.clear();
		for (GiftEntity gift : (List<GiftEntity>) giftList) {
			if (gift.isValid()) {
				gift.setIdle(true);
				gifts.add(gift);
			}
		}
		notifyListeners();
	}

	/**
	 * Tells the listeners that a listed gift changed, e.g. its icon is now on disk.
	 */
	public final void notifyGiftChanged(GiftEntity gift) {
		if (gifts.contains(gift)) {
			notifyListeners();
		}
	}

	public final void addListener(GiftsChangedListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public final void removeListener(GiftsChangedListener listener) {
		listeners.remove(listener);
	}
}
