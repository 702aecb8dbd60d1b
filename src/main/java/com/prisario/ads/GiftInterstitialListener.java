/*
 * Listener for the gift shown by showGiftInterstitial when no interstitial is ready: opening
 * clears pendingShow so GiftAdTimeoutTask stays idle, while closing or failing runs the caller's
 * callback.
 */
package com.prisario.ads;

import android.app.Activity;

import com.prisario.ads.core.AdEventListener;

final class GiftInterstitialListener extends AdEventListener {
    final AdManager manager;
    final Runnable onClose;
    final boolean finishOnOpen;
    final Activity activity;

    GiftInterstitialListener(AdManager adManager, Runnable runnable, Activity activity2) {
        this.manager = adManager;
        this.onClose = runnable;
        // Fixed to false, so the activity is never finished by this listener.
        this.finishOnOpen = false;
        this.activity = activity2;
    }

    @Override
    public final void onClosed() {
        super.onClosed();
        AdLog.log("AdvManager --> showInterstitialWithGift onClosed");
        this.onClose.run();
    }

    @Override
    public final void onFailed(String message) {
        super.onFailed(message);
        AdLog.log("AdvManager --> showInterstitialWithGift onFailed");
        // A failure runs the callback just like a close, so the caller continues even when the
        // gift cannot be shown.
        this.onClose.run();
    }

    @Override
    public final void onOpened() {
        super.onOpened();
        AdLog.log("AdvManager --> showInterstitialWithGift onOpened");
        if (this.finishOnOpen && this.activity != null) {
            this.activity.finish();
        }
        this.manager.pendingShow = false;
    }
}
