/*
 * When the editor reports ready it hides the activity's progress first and then calls exitEditing,
 * unlike CommitCallback, which leaves the tool open.
 */
package com.prisario.photoeditor.ui;

import com.prisario.photoeditor.view.photo.ReadyCallback;

/**
 * Once the tool's changes are applied, ends the progress and closes the tool.
 */
final class CommitCloseCallback implements ReadyCallback {
    final PhotoEditorActivity activity;

    CommitCloseCallback(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReady() {
        activity.hideProgress();
        activity.exitEditing();
    }
}
