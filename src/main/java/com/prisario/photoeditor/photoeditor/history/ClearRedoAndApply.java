/*
 * Starts a new branch of history: it releases and discards each redo entry, then hands the given
 * operation to the editor's apply.
 */
package com.prisario.photoeditor.photoeditor.history;

final class ClearRedoAndApply implements Runnable {
    final EditHistory editor;
    final EditOperation state;

    ClearRedoAndApply(EditHistory editor, EditOperation state) {
        this.editor = editor;
        this.state = state;
    }

    @Override
    public final void run() {
        while (!this.editor.redoStack.empty()) {
            ((EditOperation) this.editor.redoStack.pop()).release();
        }
        this.editor.apply(this.state);
    }
}
