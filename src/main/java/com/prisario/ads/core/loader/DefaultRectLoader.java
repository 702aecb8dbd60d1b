/*
 * Hands out rect banner agents by swapping. Each call that passes the checks creates agent 0,
 * starts it loading with a RectLoadListener and stores it. It returns the previous agent only if
 * that one had loaded.
 */
package com.prisario.ads.core.loader;

import com.prisario.ads.AdLog;
import com.prisario.ads.core.agent.AgentFactory;
import com.prisario.ads.core.agent.BannerAgent;

public final class DefaultRectLoader implements RectLoader {
    private AgentFactory adProvider;
    private BannerAgent currentAd;
    /**
     * Starts false; getRectAd returns null until setEnabled(true).
     */
    private boolean enabled;

    public DefaultRectLoader(AgentFactory adProvider) {
        this.adProvider = adProvider;
    }

    @Override
    public final int getType() {
        return 1;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!this.enabled) {
            this.currentAd = null;
        }
    }

    @Override
    public final BannerAgent getRectAd() {
        AdLog.debug("DefaultRectLoader--> getRectAdAgent");
        if (!this.enabled) {
            return null;
        }
        // A load in progress blocks both handing out and replacing the agent.
        if (this.currentAd != null && this.currentAd.isLoading()) {
            AdLog.debug("DefaultRectLoader--> getRectAdAgent failed because loading");
            return null;
        }
        final BannerAgent theAd = this.currentAd;
        final BannerAgent bannerAd = (BannerAgent) this.adProvider.createAgent(0);
        bannerAd.load();
        bannerAd.setListener(new RectLoadListener(this));
        this.currentAd = bannerAd;
        // Example: the first call holds nothing, so it starts agent A and returns null; a later
        // call with A loaded returns A and starts B.
        if (theAd == null || !theAd.isLoaded()) {
            AdLog.debug("DefaultRectLoader--> getRectAdAgent failed");
            return null;
        }
        return theAd;
    }
}
