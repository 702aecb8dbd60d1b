package com.prisario.photoeditor.ui;

import com.prisario.photoeditor.photoeditor.core.ActionStateListener;

final class ToolStateListener implements ActionStateListener {
    final PhotoEditorActivity activity;

    ToolStateListener(PhotoEditorActivity photoEditorActivity) {
        this.activity = photoEditorActivity;
    }

    /**
     * Passes whether an edit can be undone (and saved) and whether one can be redone straight to
     * the action bar buttons.
     */
    public final void onStateChanged(boolean canUndo, boolean canRedo) {
        activity.actionBar.setButtonsState(canUndo, canRedo);
    }
}
