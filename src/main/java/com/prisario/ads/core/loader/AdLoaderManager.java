/*
 * Holds banner, interstitial and rect loaders in separate maps keyed by placement name, and
 * switches them from an AdConfig. Loaders are registered through the put methods. applyConfig
 * first initializes the config's adapters, then pushes enable, pause and preload settings to each
 * registered loader. Callers fetch a loader per placement with the get methods, which return null
 * for an unregistered name. Only interstitial loaders take pause and preload commands, through
 * resetAll, applyConfig and preload.
 */
package com.prisario.ads.core.loader;

import android.content.Context;

import com.prisario.ads.AdConfig;
import com.prisario.ad.source.AdProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class AdLoaderManager {
    private final Map bannerLoaders = new HashMap();
    private final Map interstitialLoaders = new HashMap();
    private final Map rectLoaders = new HashMap();
    private final Map extras = new HashMap();

    public final BannerLoader getBannerLoader(String place) {
        return (BannerLoader) bannerLoaders.get(place);
    }

    public final void resetAll() {
        // Clears the pause flag on every interstitial loader and leaves banner and rect loaders as
        // they are; in DefaultInterstitialLoader this also resets the in-flight load flag.
        for (String place : (Set<String>) interstitialLoaders.keySet()) {
            ((InterstitialLoader) interstitialLoaders.get(place)).setPaused(false);
        }
    }

    public final void applyConfig(Context context, AdConfig config, boolean isTesting) {
        for (AdProvider adapter : (Collection<AdProvider>) config.getAdapters()) {
            // Each adapter receives this manager before the loops below run, so any loader it
            // registers through the put methods is included in them.
            adapter.initialize(context, this);
        }

        boolean appOpen = config.getNativeEnabled();
        // Rect loaders need native and banner on, plus app wall when testing; e.g. native on,
        // banner on, testing, app wall off gives false.
        boolean rectOpen = appOpen && config.getBannerEnabled() && (config.getAppWallEnabled() || !isTesting);
        for (RectLoader loader : (Collection<RectLoader>) this.rectLoaders.values()) {
            loader.setEnabled(rectOpen);
        }

        boolean bannerOpen = config.getBannerEnabled();
        for (BannerLoader loader : (Collection<BannerLoader>) this.bannerLoaders.values()) {
            loader.setEnabled(bannerOpen);
        }

        // Interstitials need banner and interstitial on, and when testing also preload.
        boolean interOpen = config.getBannerEnabled() && config.getInterstitialEnabled() && (config.getPreloadEnabled() || !isTesting);
        // Pausing needs banner and reward on, and when testing also splash.
        boolean pauseLoading = config.getBannerEnabled() && config.getRewardEnabled() && (!isTesting || config.getSplashEnabled());
        for (String place : (Set<String>) this.interstitialLoaders.keySet()) {
            InterstitialLoader loader = (InterstitialLoader) this.interstitialLoaders.get(place);
            // Enabling happens before preloadAd because DefaultInterstitialLoader.preloadAd does
            // nothing while disabled.
            loader.setEnabled(interOpen);
            loader.setPaused(pauseLoading);
            if (config.getExitEnabled()) {
                loader.preloadAd();
            }
        }
    }

    public final void putBannerLoader(String place, BannerLoader loader) {
        this.bannerLoaders.put(place, loader);
    }

    public final void putInterstitialLoader(String place, InterstitialLoader loader) {
        this.interstitialLoaders.put(place, loader);
    }

    public final void putRectLoader(String place, RectLoader loader) {
        this.rectLoaders.put(place, loader);
    }

    public final void preload(String... places) {
        // A null or empty array does nothing; each name's lookup result is used without a null
        // check, so every name needs a registered interstitial loader.
        if (places != null) {
            if (places.length == 0) {
                return;
            }
            for (String place : places) {
                ((InterstitialLoader) this.interstitialLoaders.get(place)).preloadAd();
            }
        }
    }

    public final InterstitialLoader getInterstitialLoader(String place) {
        return (InterstitialLoader) interstitialLoaders.get(place);
    }

    public final RectLoader getRectLoader(String place) {
        return (RectLoader) rectLoaders.get(place);
    }
}
