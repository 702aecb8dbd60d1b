/*
 * Bakes the captured result into a new starting point. It compresses the bitmap to JPEG at quality
 * 100, wraps the bytes in a loaded EditState and pushes that onto the redo stack. It then resets
 * the undo stack to initialOps and calls redo, so the snapshot is applied on top of them.
 */
package com.prisario.photoeditor.photoeditor.history;

import android.graphics.Bitmap;

import com.prisario.photoeditor.view.texture.BitmapCallback;
import com.prisario.photoeditor.view.texture.CompletionCallback;

import java.io.ByteArrayOutputStream;

final class SnapshotSaver implements BitmapCallback {
    final EditHistory editor;

    SnapshotSaver(EditHistory outer) {
        this.editor = outer;
    }

    @Override
    public final void onResult(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] data = stream.toByteArray();
        EditState state = new EditState();
        state.setJpegData(data);
        state.load();
        this.editor.redoStack.push(state);
        this.editor.undoStack.clear();
        this.editor.undoStack.addAll(this.editor.initialOps);
        this.editor.redo((CompletionCallback) null);
    }
}
