/*
 * Orders values by weighted random draws without replacement, or keeps their given order when
 * weighting is off.
 */
package com.prisario.ads.core;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public final class WeightedRandomPicker {
	private static List extractValues(List weightedItems) {
		LinkedList linkedList = new LinkedList();
		for (Iterator iterator = weightedItems.iterator(); iterator.hasNext(); linkedList
				.add(((WeightedItem) iterator.next()).value))
			;
		return linkedList;
	}

	/**
	 * Each round picks an item with probability weight divided by the total weight left, removes
	 * it and appends its value. Example: with weights 3 and 1 the target is 0 to 3. Targets 0 to 2
	 * fall within the first item's running sum of 3 and target 3 falls in the second, so the first
	 * item leads three times in four.
	 */
	public static List orderItems(List weightedItems, boolean doWeight) {
		if (doWeight) {
			LinkedList remaining = new LinkedList(weightedItems);
			LinkedList result = new LinkedList();
			Random random = new Random();
			do {
				if (remaining.isEmpty())
					break;
				int selected = 0;
				int totalWeight = 0;
				for (Iterator iterator = remaining.iterator(); iterator.hasNext();) {
					WeightedItem item = (WeightedItem) iterator.next();
					totalWeight += item.weight;
				}

				// Once only zero-weight items remain, the loop stops and those items are left out
				// of the result. For example, weights 2 and 0 return just the first value.
				if (totalWeight == 0)
					break;
				int target = random.nextInt(totalWeight);
				int sum = 0;
				for (int index = 0; index < ((List) (remaining)).size(); index++) {
					sum += ((WeightedItem) ((List) (remaining)).get(index)).weight;
					if (target < sum) {
						selected = index;
						break;
					}
				}

				WeightedItem picked = (WeightedItem) remaining.remove(selected);
				result.add(((WeightedItem) (picked)).value);
			} while (true);
			return result;
		} else {
			return extractValues(weightedItems);
		}
	}
}
