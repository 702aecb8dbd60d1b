package com.prisario.photoeditor.ui;

final class EffectsBarAfterRunnable implements Runnable {
    final EffectsBarRunnable parent;

    EffectsBarAfterRunnable(EffectsBarRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        // Progress is shown before the undo or redo starts. EffectsBarDoneCallback hides it when
        // that call completes.
        parent.activity.showProgress();
        EffectsBarDoneCallback callback = new EffectsBarDoneCallback(this);
        if (parent.keepVisible) {
            parent.activity.photoEditor.undo(callback);
        } else {
            parent.activity.photoEditor.redo(callback);
        }
    }
}
