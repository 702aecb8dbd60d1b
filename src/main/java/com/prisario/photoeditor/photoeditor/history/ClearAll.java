/*
 * Tears the editor down: it calls EditOperation.releaseAll, clears the photo shown and nulls the
 * source texture and each buffer slot.
 */
package com.prisario.photoeditor.photoeditor.history;

final class ClearAll implements Runnable {
    final EditHistory editor;

    ClearAll(EditHistory editor) {
        this.editor = editor;
    }

    @Override
    public final void run() {
        EditOperation.releaseAll();
        this.editor.photoView.setPhoto(null, false);
        this.editor.sourceTexture = null;
        for (int i = 0; i < this.editor.buffers.length; i++) {
            this.editor.buffers[i] = null;
        }
    }
}
