/*
 * Tracks one load started by DefaultInterstitialLoader.loadNewAd and keeps the loader's loadingAd
 * flag in step with it. If the failing agent is still the one held in currentAd, it tries agent 2
 * from the factory once and keeps loadingAd set. Every other outcome clears the flag.
 */
package com.prisario.ads.core.loader;

import com.prisario.ads.AdLog;
import com.prisario.ads.core.AdEventListener;
import com.prisario.ads.core.agent.InterstitialAgent;

final class InterstitialFirstListener extends AdEventListener {
    final DefaultInterstitialLoader loader;
    final InterstitialAgent agent;

    InterstitialFirstListener(DefaultInterstitialLoader loader, InterstitialAgent agent) {
        this.loader = loader;
        this.agent = agent;
    }

    @Override
    public final void onFailed(String msg) {
        AdLog.debug("DefaultInterstitialLoader--> loadNewAgent first failed : " + msg);
        // A failure from an agent already replaced in currentAd only clears the flag.
        if (loader.currentAd == agent) {
            final InterstitialAgent agent2 = (InterstitialAgent) loader.adProvider.createAgent(2);
            if (agent2 != null) {
                AdLog.debug("DefaultInterstitialLoader--> loadNewAgent second");
                // The fallback reports to this listener too; as it is not agent, its result only
                // clears loadingAd.
                loader.currentAd = agent2;
                agent2.setListener(this);
                agent2.load();
                return;
            }
            AdLog.debug("DefaultInterstitialLoader--> loadNewAgent no second");
            // With no fallback the load ends here, and the failed agent stays in currentAd.
            loader.loadingAd = false;
            return;
        }
        loader.loadingAd = false;
        AdLog.debug("DefaultInterstitialLoader--> loadNewAgent second interrupt");
    }

    @Override
    public final void onLoaded() {
        super.onLoaded();
        // Clears the flag so the next loadNewAd can start.
        loader.loadingAd = false;
        AdLog.debug("DefaultInterstitialLoader--> loadNewAgent first succeed");
    }
}
