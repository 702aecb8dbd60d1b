/*
 * Replaces the editor's source texture with one built from the bitmap, notifies state listeners
 * and the callback, and then recycles the bitmap.
 */
package com.prisario.photoeditor.photoeditor.history;

import android.graphics.Bitmap;

import com.prisario.photoeditor.view.texture.CompletionCallback;
import com.prisario.photoeditor.view.texture.GlTexture;

final class SetPreviewBitmap implements Runnable {
    final EditHistory editor;
    final Bitmap bitmap;
    final CompletionCallback callback;

    SetPreviewBitmap(EditHistory editor, Bitmap bitmap, CompletionCallback callback) {
        this.editor = editor;
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.editor.sourceTexture = GlTexture.fromBitmap(this.bitmap);
        this.editor.notifyStateChanged();
        this.editor.notifyComplete(this.callback);
        // Recycling comes last, after GlTexture.fromBitmap has returned; the caller must not touch
        // the bitmap after queuing this step.
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }
    }
}
