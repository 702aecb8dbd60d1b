/*
 * Fallback posted 3000 ms after a gift interstitial is shown: if GiftInterstitialListener has not
 * cleared pendingShow by opening, it runs the caller's callback.
 */
package com.prisario.ads;

final class GiftAdTimeoutTask implements Runnable {
    final AdManager manager;
    final Runnable onTimeout;

    GiftAdTimeoutTask(AdManager adManager, Runnable runnable) {
        this.manager = adManager;
        this.onTimeout = runnable;
    }

    @Override
    public final void run() {
        if (this.manager.pendingShow) {
            AdLog.log("AdvManager --> showInterstitialWithGift compulsory execution");
            this.onTimeout.run();
        }
    }
}
