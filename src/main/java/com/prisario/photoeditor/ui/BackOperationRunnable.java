package com.prisario.photoeditor.ui;

import com.prisario.photoeditor.view.EffectsBar;

final class BackOperationRunnable implements Runnable {
    final PhotoEditorActivity activity;
    final EffectsBar bar;

    BackOperationRunnable(PhotoEditorActivity activity, EffectsBar bar) {
        this.activity = activity;
        this.bar = bar;
    }

    @Override
    public final void run() {
        // The save chain is queued as the bar's pending action and then run at once.
        bar.setPendingAction(new BackOperationAfterRunnable(this));
        bar.runPendingAction();
    }
}
