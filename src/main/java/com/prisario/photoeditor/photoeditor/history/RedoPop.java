/*
 * Discards the newest redo entry, if there is one, and re-renders; nothing is rendered when the
 * redo stack is empty.
 */
package com.prisario.photoeditor.photoeditor.history;

final class RedoPop implements Runnable {
    final EditHistory editor;

    RedoPop(EditHistory editor) {
        this.editor = editor;
    }

    @Override
    public final void run() {
        if (!this.editor.redoStack.isEmpty()) {
            this.editor.redoStack.pop();
            this.editor.render();
        }
    }
}
