/*
 * Drops the top edit from the undo stack without moving it to redo, releases and discards each
 * redo entry, re-renders, and then notifies state listeners and the callback.
 */
package com.prisario.photoeditor.photoeditor.history;

import com.prisario.photoeditor.view.texture.CompletionCallback;

final class PopAndApply implements Runnable {
    final EditHistory editor;
    final CompletionCallback callback;

    PopAndApply(EditHistory editor, CompletionCallback callback) {
        this.editor = editor;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.editor.undoStack.pop();
        while (!this.editor.redoStack.empty()) {
            ((EditOperation) this.editor.redoStack.pop()).release();
        }
        this.editor.render();
        this.editor.notifyStateChanged();
        this.editor.notifyComplete(this.callback);
    }
}
