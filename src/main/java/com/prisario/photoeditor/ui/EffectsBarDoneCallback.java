/*
 * Completion callback for the undo or redo started by EffectsBarAfterRunnable; it hides the
 * progress indicator that runnable showed before starting.
 */
package com.prisario.photoeditor.ui;

import com.prisario.photoeditor.view.texture.CompletionCallback;

final class EffectsBarDoneCallback implements CompletionCallback {
    final EffectsBarAfterRunnable parent;

    EffectsBarDoneCallback(EffectsBarAfterRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void onComplete() {
        parent.parent.activity.hideProgress();
    }
}
