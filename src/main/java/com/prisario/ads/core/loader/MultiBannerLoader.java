/*
 * Combines banner loaders into a failover chain. An optional primary goes first, then the weighted
 * loaders in the order WeightedRandomPicker.orderItems returns for the shuffle flag. Each child
 * gets a MultiBannerListener, which calls loadNext on failure.
 */
package com.prisario.ads.core.loader;

import android.view.ViewGroup;

import com.prisario.ads.core.AdEventListener;
import com.prisario.ads.core.WeightedItem;
import com.prisario.ads.core.WeightedRandomPicker;

import java.util.List;

public final class MultiBannerLoader implements BannerLoader {
    private BannerLoader primary;
    /**
     * Entries are WeightedItem wrappers whose value is a BannerLoader.
     */
    private final List loaders;
    private boolean shuffle;
    private WeightedRandomPicker randomizer;

    public MultiBannerLoader(BannerLoader primary, List loaders, boolean shuffle) {
        this.primary = primary;
        this.loaders = loaders;
        this.shuffle = shuffle;
        this.randomizer = new WeightedRandomPicker();
    }

    // Tries the remaining loaders one after another until one of them succeeds
    final void loadNext(List<BannerLoader> remaining, ViewGroup group, AdEventListener listener) {
        if (!remaining.isEmpty()) {
            // Removes the head, and the same list goes into the listener, so each failure advances
            // one step. Example: with [P, A, B], P fails, then A loads and fails, then B loads and
            // fails, and the empty list ends the chain.
            BannerLoader first = remaining.remove(0);
            first.loadBanner(group, new MultiBannerListener(this, listener, remaining, group, listener));
        }
    }

    @Override
    public final int getType() {
        return 2;
    }

    @Override
    public final void loadBanner(ViewGroup group, AdEventListener listener) {
        List<BannerLoader> list = WeightedRandomPicker.orderItems(this.loaders, this.shuffle);
        if (this.primary != null) {
            list.add(0, this.primary);
        }
        loadNext(list, group, listener);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // The enable state goes to the primary and to each weighted child.
        if (this.primary != null) {
            this.primary.setEnabled(enabled);
        }
        for (WeightedItem item : (List<WeightedItem>) loaders) {
            ((BannerLoader) item.value).setEnabled(enabled);
        }
    }
}
