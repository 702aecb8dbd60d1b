/*
 * Follow-up of DelayedEffectsTask's effects-bar close: it shows progress and applies the editor,
 * and EffectsCallback hides the progress when ready.
 */
package com.prisario.photoeditor.ui;

final class EffectsReadyTask implements Runnable {
    final DelayedEffectsTask parentTask;

    EffectsReadyTask(DelayedEffectsTask tsak) {
        this.parentTask = tsak;
    }


    public final void run() {
        parentTask.activity.showProgress();
        parentTask.activity.photoEditor.apply(new EffectsCallback(this));
    }
}
