/*
 * Accepts installed gifts, so notifyUpdated caches the ones not installed.
 */
package com.prisario.appwall.data;

import com.prisario.appwall.GiftEntity;

final class ShownGiftFilter implements GiftFilter {

	final GiftDataSource source;

	ShownGiftFilter(GiftDataSource source) {
		this.source = source;
	}

	@Override
	public final boolean accept(GiftEntity entity) {
		return entity.isInstalled();
	}

}
