package com.prisario.photoeditor.ui;

import com.prisario.photoeditor.photoeditor.core.ActionStateListener;

final class ToolStateListener implements ActionStateListener {
    final PhotoEditorActivity activity;

    ToolStateListener(PhotoEditorActivity photoEditorActivity) {
        this.activity = photoEditorActivity;
    }

    /**
     * Passes tool visibility and enabled state straight to the action bar buttons.
     */
    public final void onStateChanged(boolean visible, boolean enable) {
        activity.actionBar.setButtonsState(visible, enable);
    }
}
