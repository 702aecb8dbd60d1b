/*
 * Accepts gifts that are skipped or used. selectGift draws its rotation candidates from the gifts
 * it accepts.
 */
package com.prisario.ads.core.gift;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.data.GiftFilter;

/**
 * 礼物过滤器
 */
final class UsedGiftFilter implements GiftFilter {

	@Override
	public final boolean accept(GiftEntity giftEntity) {
		return giftEntity.isSkipped() || giftEntity.isUsed();
	}
}
