/*
 * Fallback posted 3000 ms after an enter interstitial is shown: if the ad still has not opened, it
 * detaches the ad's listener and runs the caller's callback.
 */
package com.prisario.ads;

import com.prisario.ads.core.agent.InterstitialAgent;

final class EnterAdTimeoutTask implements Runnable {
    final AdManager manager;
    final InterstitialAgent adLoader;
    final Runnable onTimeout;

    EnterAdTimeoutTask(AdManager adManager, InterstitialAgent interstitialAgent, Runnable runnable) {
        this.manager = adManager;
        this.adLoader = interstitialAgent;
        this.onTimeout = runnable;
    }

    @Override
    public final void run() {
        if (this.manager.pendingShow) {
            AdLog.log("AdvManager --> showEnterInterstitialAdv compulsory execution");
            this.adLoader.setListener(null);
            this.onTimeout.run();
        }
    }
}
