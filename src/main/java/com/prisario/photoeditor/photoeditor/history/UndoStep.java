/*
 * Moves the newest operation from the undo stack to the redo stack, re-renders without it and
 * notifies state listeners; the callback is always notified, even when there was nothing to undo.
 */
package com.prisario.photoeditor.photoeditor.history;

import com.prisario.photoeditor.view.texture.CompletionCallback;

final class UndoStep implements Runnable {
    final EditHistory editor;
    final CompletionCallback callback;

    UndoStep(EditHistory editor, CompletionCallback callback) {
        this.editor = editor;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (!this.editor.undoStack.empty()) {
            EditOperation state = (EditOperation) this.editor.undoStack.pop();
            this.editor.redoStack.push(state);
            this.editor.render();
            this.editor.notifyStateChanged();
        }
        this.editor.notifyComplete(this.callback);
    }
}
