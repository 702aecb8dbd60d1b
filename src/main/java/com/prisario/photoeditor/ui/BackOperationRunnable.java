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
        // The save chain runs once the bar has closed its open tool.
        bar.close(new BackOperationAfterRunnable(this));
    }
}
