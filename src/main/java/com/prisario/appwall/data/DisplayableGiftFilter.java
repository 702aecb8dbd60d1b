/*
 * Accepts gifts among the first three by index (0 to 2), or any gift that is clicked or installed;
 * filterGifts then keeps the ones it rejects.
 */
package com.prisario.appwall.data;

import com.prisario.appwall.GiftEntity;

final class DisplayableGiftFilter implements GiftFilter {

	final GiftDataSource source;

	DisplayableGiftFilter(GiftDataSource source) {
		this.source = source;
	}

	@Override
	public final boolean accept(GiftEntity gift) {
		return (gift.getIndex() <= 2) || (gift.isClicked()) || (gift.isInstalled());
	}

}
