/*
 * Re-applies the newest undone operation by popping it from the redo stack, passing it to apply
 * and flushing pending work; the callback is notified even when there was nothing to redo.
 */
package com.prisario.photoeditor.photoeditor.history;

import com.prisario.photoeditor.view.texture.CompletionCallback;

final class RedoStep implements Runnable {
    final EditHistory editor;
    final CompletionCallback callback;

    RedoStep(EditHistory editor, CompletionCallback callback) {
        this.editor = editor;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (!this.editor.redoStack.empty()) {
            EditOperation state = (EditOperation) this.editor.redoStack.pop();
            this.editor.apply(state);
            this.editor.flushPending();
        }
        this.editor.notifyComplete(this.callback);
    }
}
