package com.prisario.photoeditor.ui;

import com.prisario.photoeditor.view.EffectsBar;

/**
 * Closes the open tool first. Then it undoes the last edit if keepVisible is true, and redoes one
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
        bar.close(new EffectsBarAfterRunnable(this));
    }
}
