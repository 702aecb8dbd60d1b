/*
 * Used as the ReadyCallback of a commit that leaves the tool open: unlike CommitCloseCallback,
 * hiding the activity's progress is its only effect.
 */
package com.prisario.photoeditor.ui;

import com.prisario.photoeditor.view.photo.ReadyCallback;

/**
 * Ends the progress shown while the tool's changes were applied.
 */
final class CommitCallback implements ReadyCallback {
    final PhotoEditorActivity activity;

    CommitCallback(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReady() {
        activity.hideProgress();
    }
}
