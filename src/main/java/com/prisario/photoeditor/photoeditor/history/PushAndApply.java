/*
 * Replaces the top of the undo stack with a new operation, or pushes it onto an empty stack, then
 * releases each redo entry, re-renders, and notifies state listeners and the callback.
 */
package com.prisario.photoeditor.photoeditor.history;

import com.prisario.photoeditor.view.texture.CompletionCallback;

final class PushAndApply implements Runnable {
    final EditHistory editor;
    final EditOperation state;
    final CompletionCallback callback;

    PushAndApply(EditHistory editor, EditOperation state, CompletionCallback callback) {
        this.editor = editor;
        this.state = state;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Swapping instead of stacking: with undo [A, B] and state C the stack becomes [A, C], not
        // [A, B, C].
        if (!this.editor.undoStack.isEmpty()) {
            this.editor.undoStack.pop();
        }
        this.editor.undoStack.push(this.state);
        while (!this.editor.redoStack.empty()) {
            ((EditOperation) this.editor.redoStack.pop()).release();
        }
        this.editor.render();
        this.editor.notifyStateChanged();
        this.editor.notifyComplete(this.callback);
    }
}
