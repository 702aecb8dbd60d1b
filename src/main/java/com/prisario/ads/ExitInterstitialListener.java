/*
 * Listener for the exit interstitial: opening covers the activity with a full-screen dialog, and
 * closing waits config.getTimeoutMillis() before ExitAdTimeoutTask removes that dialog and runs
 * the callback.
 */
package com.prisario.ads;

import android.app.Activity;

import com.prisario.ads.core.AdEventListener;

final class ExitInterstitialListener extends AdEventListener {
    final AdManager manager;
    final boolean finishOnOpen;
    final Activity activity;
    final Runnable onClose;

    ExitInterstitialListener(AdManager adManager, Activity activity, Runnable callback) {
        this.manager = adManager;
        this.finishOnOpen = true;
        this.activity = activity;
        this.onClose = callback;
    }

    @Override
    public final void onClosed() {
        super.onClosed();
        manager.handler.postDelayed(new ExitAdTimeoutTask(this), manager.config.getTimeoutMillis());
    }

    @Override
    public final void onOpened() {
        super.onOpened();
        // finishOnOpen is fixed to true in the constructor, so the main full-screen layout is used
        // here.
        if (finishOnOpen) {
            FullScreenDialog.showFullScreen(activity);
        } else {
            FullScreenDialog.showFullScreenAlternate(activity);
        }
    }
}
