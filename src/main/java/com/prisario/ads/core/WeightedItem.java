/*
 * Pairs a value with an integer weight for WeightedRandomPicker to order.
 */
package com.prisario.ads.core;

public final class WeightedItem {
	public Object value;
	public int weight;

	public WeightedItem(Object value, int weight) {
		this.value = value;
		this.weight = weight;
	}
}
