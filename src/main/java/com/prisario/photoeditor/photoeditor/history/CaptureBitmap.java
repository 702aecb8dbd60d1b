/*
 * Reads the current result of the edit history into a Bitmap and posts it through the photo view,
 * so the callback runs on that view's UI thread.
 */
package com.prisario.photoeditor.photoeditor.history;

import android.graphics.Bitmap;

import com.prisario.photoeditor.view.texture.BitmapCallback;
import com.prisario.photoeditor.view.texture.GlTexture;

final class CaptureBitmap implements Runnable {
    final EditHistory editor;
    final BitmapCallback callback;

    CaptureBitmap(EditHistory editor, BitmapCallback callback) {
        this.editor = editor;
        this.callback = callback;
    }

    @Override
    public final void run() {
        GlTexture texture;
        // includeLast decides whether the top undo entry counts; an index below zero means the
        // source texture, otherwise parity picks one of two buffers, e.g. three undo entries with
        // includeLast give idx 2 and buffers[1].
        int idx = this.editor.undoStack.size() - (this.editor.includeLast ? 1 : 2);
        if (idx < 0) {
            texture = this.editor.sourceTexture;
        } else {
            texture = this.editor.buffers[(idx + 1) % 2];
        }
        Bitmap bitmap = texture != null ? texture.readBitmap() : null;
        this.editor.photoView.post(new DeliverBitmap(this, bitmap));
    }
}
