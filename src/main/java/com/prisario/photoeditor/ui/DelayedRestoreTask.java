/*
 * Posted after an image returns to the editor for request code 1, so exitEditing runs shortly
 * after onActivityResult.
 */
package com.prisario.photoeditor.ui;

final class DelayedRestoreTask implements Runnable {
    final PhotoEditorActivity activity;

    DelayedRestoreTask(PhotoEditorActivity saveFileCallback) {
        this.activity = saveFileCallback;
    }

    public final void run() {
        activity.exitEditing();
    }
}
