/*
 * Ready callback that EffectsReadyTask passes to photoEditor.apply; when the editor reports ready,
 * it hides the editor's progress dialog.
 */
package com.prisario.photoeditor.ui;

import com.prisario.photoeditor.view.photo.ReadyCallback;

final class EffectsCallback implements ReadyCallback {
    final EffectsReadyTask parentTask;

    EffectsCallback(EffectsReadyTask effectsReadyTask) {
        this.parentTask = effectsReadyTask;
    }

    public final void onReady() {
        parentTask.parentTask.activity.hideProgress();
    }

}
