/*
 * Interstitial loaders hand out ready agents, preload them, report readiness and take a pause
 * flag.
 */
package com.prisario.ads.core.loader;

import com.prisario.ads.core.agent.InterstitialAgent;

public interface InterstitialLoader extends AdLoader {
    InterstitialAgent getInterstitialAd();

    void setPaused(boolean z);

    void preloadAd();

    boolean isAdReady();
}
