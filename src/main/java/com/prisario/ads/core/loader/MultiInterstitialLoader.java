/*
 * Chooses among interstitial loaders: an optional primary first, then the weighted loaders in the
 * order orderItems gives for the shuffle flag. isAdReady scans them and remembers the first ready
 * one in current. getInterstitialAd asks that loader first and clears it; if it gets no ad, it
 * takes the first non-null ad from a fresh scan. Enable and pause settings go to the primary and
 * to each weighted loader.
 */
package com.prisario.ads.core.loader;

import com.prisario.ads.core.WeightedItem;
import com.prisario.ads.core.WeightedRandomPicker;
import com.prisario.ads.core.agent.InterstitialAgent;

import java.util.List;

public final class MultiInterstitialLoader implements InterstitialLoader {
    protected InterstitialLoader primary;
    /**
     * Set only by isAdReady; cleared after each use and by preloadAd.
     */
    private InterstitialLoader current;
    protected final List loaders;
    protected WeightedRandomPicker randomizer;
    private boolean shuffle;

    public MultiInterstitialLoader(InterstitialLoader primary, List loaders, boolean shuffle) {
        this.primary = primary;
        this.loaders = loaders;
        this.shuffle = shuffle;
        this.randomizer = new WeightedRandomPicker();
    }

    @Override
    public final int getType() {
        return 3;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        if (primary != null) {
            primary.setEnabled(enabled);
        }
        for (WeightedItem item : (List<WeightedItem>) loaders) {
            ((InterstitialLoader) item.value).setEnabled(enabled);
        }
    }

    @Override
    public final InterstitialAgent getInterstitialAd() {
        InterstitialAgent interstitialAd = null;
        // Prefer the loader found ready by the last isAdReady() call
        if (current != null) {
            interstitialAd = current.getInterstitialAd();
            // Cleared even when the ad is null, so the next call scans again.
            current = null;
        }
        if (interstitialAd == null) {
            List<InterstitialLoader> loaders = WeightedRandomPicker.orderItems(this.loaders, shuffle);
            if (primary != null) {
                loaders.add(0, primary);
            }
            // The scan stops at the first loader that returns an ad; each
            // DefaultInterstitialLoader reached may start a replacement load, and loaders after
            // the hit are not asked.
            for (InterstitialLoader loader : loaders) {
                InterstitialAgent theAd = loader.getInterstitialAd();
                if (theAd != null) {
                    interstitialAd = theAd;
                    break;
                }
            }
        }
        return interstitialAd;
    }

    @Override
    public final void setPaused(boolean pause) {
        if (primary != null) {
            primary.setPaused(pause);
        }
        for (WeightedItem item : (List<WeightedItem>) loaders) {
            ((InterstitialLoader) item.value).setPaused(pause);
        }
    }

    @Override
    public final void preloadAd() {
        // Drops the remembered choice and asks each weighted entry to preload.
        current = null;
        for (WeightedItem item : (List<WeightedItem>) loaders) {
            ((InterstitialLoader) item.value).preloadAd();
        }
    }

    @Override
    public final boolean isAdReady() {
        // A remembered loader that is still ready answers without a rescan.
        if (current != null && current.isAdReady()) {
            return true;
        }
        current = null;
        List<InterstitialLoader> loaders = WeightedRandomPicker.orderItems(this.loaders, shuffle);
        if (primary != null) {
            loaders.add(0, primary);
        }
        for (InterstitialLoader loader : loaders) {
            // Example: the primary is not ready and A is, so current becomes A and the next
            // getInterstitialAd asks A first.
            if (loader.isAdReady()) {
                current = loader;
                return true;
            }
        }
        return false;
    }
}
