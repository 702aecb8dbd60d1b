/*
 * Hands ExitRunnable to the effects bar's doBackOperation, so the exit decision (prompt to save,
 * open the saved result, or finish) runs when the bar invokes it.
 */
package com.prisario.photoeditor.ui;

import com.prisario.photoeditor.view.EffectsBar;

final class DetailBackRunnable implements Runnable {
    final PhotoEditorActivity activity;
    final EffectsBar bar;

    DetailBackRunnable(PhotoEditorActivity activity, EffectsBar bar) {
        this.activity = activity;
        this.bar = bar;
    }

    @Override
    public final void run() {
        bar.doBackOperation(new ExitRunnable(this));
    }
}
