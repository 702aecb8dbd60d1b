/*
 * Runnable that showAdOrRateDialog uses as the close action: it tears down every ad dialog,
 * adjusts manager state by config, then runs the caller's callback.
 */
package com.prisario.ads;

final class AdCloseCallback implements Runnable {
    final AdManager manager;
    final Runnable onFinish;

    AdCloseCallback(AdManager adManager, Runnable callback) {
        this.manager = adManager;
        this.onFinish = callback;
    }

    @Override
    public final void run() {
        this.manager.dismissAllDialogs();
        // dismissAllDialogs has just cleared canShow, so with pauseOnLaunch it is set back to true
        // here.
        if (manager.config.getPauseOnLaunch()) {
            this.manager.interstitialOpened = false;
            this.manager.canShow = true;
        }
        if (!manager.config.getRewardEnabled()) {
            this.manager.adCache.resetAll();
        }
        onFinish.run();
    }
}
