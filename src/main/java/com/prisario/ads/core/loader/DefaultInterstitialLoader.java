/*
 * Keeps one interstitial agent, loading or loaded, in currentAd and replaces it each time one is
 * handed out. getInterstitialAd and preloadAd start loads through loadNewAd, which creates agent 0
 * and wires it to InterstitialFirstListener. That listener may swap in agent 2 on failure, and it
 * clears loadingAd when a load ends. setEnabled and setPaused decide which loads are allowed.
 */
package com.prisario.ads.core.loader;

import com.prisario.ads.AdLog;
import com.prisario.ads.core.agent.AgentFactory;
import com.prisario.ads.core.agent.InterstitialAgent;

public final class DefaultInterstitialLoader implements InterstitialLoader {
    InterstitialAgent currentAd;
    AgentFactory adProvider;
    /**
     * Starts false, so no agent is created until setEnabled(true).
     */
    private boolean enabled;
    private boolean preloadOnly;
    /**
     * Set while an agent started here is loading; InterstitialFirstListener and setPaused clear
     * it.
     */
    boolean loadingAd;

    public DefaultInterstitialLoader(AgentFactory adProvider) {
        this.adProvider = adProvider;
    }

    private void loadNewAd() {
        AdLog.debug("DefaultInterstitialLoader--> loadNewAgent");
        // Without a pause, a load already in flight blocks a new one; after setPaused(true) the
        // check is skipped and a new agent replaces currentAd even mid-load.
        if (!this.preloadOnly && this.loadingAd) {
            return;
        }
        AdLog.debug("DefaultInterstitialLoader--> loadNewAgent begin");
        this.loadingAd = true;
        InterstitialAgent ad = (InterstitialAgent) this.adProvider.createAgent(0);
        ad.setListener(new InterstitialFirstListener(this, ad));
        ad.load();
        this.currentAd = ad;
        AdLog.debug("DefaultInterstitialLoader--> loadNewAgent first");
    }

    @Override
    public final int getType() {
        return 3;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!this.enabled) {
            // Dropping the agent makes isAdReady false and lets preloadAd start fresh once enabled
            // again.
            this.currentAd = null;
        }
    }

    @Override
    public final InterstitialAgent getInterstitialAd() {
        AdLog.debug("DefaultInterstitialLoader--> getInterstitialAd");
        if (!this.enabled) {
            return null;
        }
        if (this.currentAd != null && this.currentAd.isLoading()) {
            return null;
        }
        // Hand out the current ad and start loading its replacement
        InterstitialAgent theAd = this.currentAd;
        loadNewAd();
        // Example: currentAd is loaded, loadNewAd puts a new agent B in currentAd, and the loaded
        // agent is returned; a call made while B is loading returns null.
        if (theAd != null && theAd.isLoaded()) {
            return theAd;
        }
        return null;
    }

    @Override
    public final void setPaused(boolean pause) {
        this.preloadOnly = pause;
        // Clears a stale in-flight flag so the next load is not blocked.
        this.loadingAd = false;
    }

    @Override
    public final void preloadAd() {
        AdLog.debug("DefaultInterstitialLoader--> preloadAd");
        // Loads only when nothing is held, or when the held agent is neither loading nor loaded.
        if (enabled && (currentAd == null || (!currentAd.isLoading() && !currentAd.isLoaded()))) {
            loadNewAd();
        }
    }

    @Override
    public final boolean isAdReady() {
        if (this.currentAd == null || !this.currentAd.isLoaded()) {
            return false;
        }
        return true;
    }
}
