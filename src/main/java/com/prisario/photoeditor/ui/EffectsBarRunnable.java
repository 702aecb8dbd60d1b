package com.prisario.photoeditor.ui;

import com.prisario.photoeditor.view.EffectsBar;

/**
 * Hides the effect panel first. Then it applies the effect if keepVisible is true, and cancels it
 * otherwise.
 */
final class EffectsBarRunnable implements Runnable {
    final PhotoEditorActivity activity;
    final EffectsBar bar;
    final boolean keepVisible;

    EffectsBarRunnable(PhotoEditorActivity activity, EffectsBar bar, boolean keepVisible) {
        this.activity = activity;
        this.bar = bar;
        this.keepVisible = keepVisible;
    }

    @Override
    public final void run() {
        bar.hideEffect(new EffectsBarAfterRunnable(this));
    }
}
