/*
 * Posted after a back press leaves an action pending: it closes the effects bar with
 * EffectsReadyTask as follow-up, then cancels the editor's pending action.
 */
package com.prisario.photoeditor.ui;

final class DelayedEffectsTask implements Runnable {
    final PhotoEditorActivity activity;

    DelayedEffectsTask(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.effectsBar.close(new EffectsReadyTask(this));
        activity.photoEditor.cancelAction();
    }
}
