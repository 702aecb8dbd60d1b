/*
 * Runs after the delay set in ExitInterstitialListener.onClosed: removes the full-screen cover
 * dialog, then runs the close callback.
 */
package com.prisario.ads;

final class ExitAdTimeoutTask implements Runnable {
    final ExitInterstitialListener listener;

    ExitAdTimeoutTask(ExitInterstitialListener exitInterstitialListener) {
        this.listener = exitInterstitialListener;
    }

    @Override
    public final void run() {
        FullScreenDialog.dismissAll();
        this.listener.onClose.run();
    }
}
