/*
 * Listener for an interstitial shown by showEnterInterstitial: opening may finish the activity and
 * marks the manager's show as done, closing runs the caller's callback.
 */
package com.prisario.ads;

import android.app.Activity;

import com.prisario.ads.core.AdEventListener;

final class EnterInterstitialListener extends AdEventListener {
    final AdManager manager;
    final Runnable onClose;
    final boolean finishOnOpen;
    final Activity activity;

    EnterInterstitialListener(AdManager adManager, Runnable callback,
                              boolean isEnterAd, Activity activity) {
        this.manager = adManager;
        this.onClose = callback;
        this.finishOnOpen = isEnterAd;
        this.activity = activity;
    }

    @Override
    public final void onClosed() {
        super.onClosed();
        AdLog.log("AdvManager --> showEnterInterstitialAdv onClosed");
        onClose.run();
    }

    @Override
    public final void onOpened() {
        super.onOpened();
        AdLog.log("AdvManager --> showEnterInterstitialAdv onOpened");
        // finishOnOpen is true only for showEnterInterstitialAd; the gift fallback passes false,
        // so its activity stays open.
        if (finishOnOpen && activity != null) {
            activity.finish();
        }
        this.manager.interstitialOpened = true;
        // Clearing pendingShow keeps EnterAdTimeoutTask from running the callback as well.
        this.manager.pendingShow = false;
    }
}
