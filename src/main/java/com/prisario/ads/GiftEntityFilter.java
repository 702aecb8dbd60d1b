/*
 * Picks the gifts offered in the rating dialog: a gift passes if its rating is at least 5, it is
 * installed, or it is featured.
 */
package com.prisario.ads;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.data.GiftFilter;

final class GiftEntityFilter implements GiftFilter {
    final RateGiftDialog dialog;

    GiftEntityFilter(RateGiftDialog rateGiftDialog) {
        this.dialog = rateGiftDialog;
    }

    @Override
    public final boolean accept(GiftEntity entity) {
        return entity.getRating() >= 5 || entity.isInstalled() || entity.isFeatured();
    }
}
