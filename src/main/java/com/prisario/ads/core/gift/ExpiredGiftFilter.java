/*
 * Accepts gifts that are already skipped or used. GiftAdPicker uses it to fill the list shown
 * beside the current gift.
 */
package com.prisario.ads.core.gift;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.data.GiftFilter;

/**
 * 过滤器
 */
final class ExpiredGiftFilter implements GiftFilter {
	@Override
	public final boolean accept(GiftEntity giftEntity) {
		return giftEntity.isSkipped() || giftEntity.isUsed();
	}
}
