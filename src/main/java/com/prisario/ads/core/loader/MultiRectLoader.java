/*
 * Returns the first rect ad found among an optional primary and the weighted loaders, which
 * orderItems orders using the shuffle flag. It returns null when no loader gives one.
 */
package com.prisario.ads.core.loader;

import com.prisario.ads.core.WeightedItem;
import com.prisario.ads.core.WeightedRandomPicker;
import com.prisario.ads.core.agent.BannerAgent;

import java.util.List;

public final class MultiRectLoader implements RectLoader {
    private RectLoader primary;
    private final List loaders;
    private boolean shuffle;
    private WeightedRandomPicker randomizer;

    public MultiRectLoader(RectLoader primary, List loaders, boolean shuffle) {
        this.primary = primary;
        this.loaders = loaders;
        this.shuffle = shuffle;
        this.randomizer = new WeightedRandomPicker();
    }

    @Override
    public final int getType() {
        return 1;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // The enable state goes to the primary and to each weighted child.
        if (primary != null) {
            primary.setEnabled(enabled);
        }
        for (WeightedItem item : (List<WeightedItem>) loaders) {
            ((RectLoader) item.value).setEnabled(enabled);
        }
    }

    @Override
    public final BannerAgent getRectAd() {
        List<RectLoader> list = WeightedRandomPicker.orderItems(this.loaders, this.shuffle);
        if (primary != null) {
            list.add(0, primary);
        }
        // Loaders are asked in turn; a DefaultRectLoader reached may start a replacement load even
        // when it returns null, and loaders after the first hit are not asked.
        for (RectLoader loader : list) {
            BannerAgent theAd = loader.getRectAd();
            if (theAd != null) {
                return theAd;
            }
        }
        return null;
    }
}
