/*
 * Wraps the returned bytes in a new EditState, loads it and pushes it onto the activity's
 * photoEditor history.
 */
package com.prisario.photoeditor.ui;

import com.prisario.photoeditor.photoeditor.history.EditState;

/**
 * Takes the picture that the mosaic screen returns (JPEG bytes) into the editor's history as a
 * step of its own, so that it shows, can be undone and is saved with the other edits.
 */
final class MosaicResultCallback implements ImageBytesCallback {
    final PhotoEditorActivity activity;

    MosaicResultCallback(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onImageBytes(byte[] bytes) {
        EditState state = new EditState();
        state.setJpegData(bytes);
        // Loaded before the push, so the state holds its picture by the time it joins the history.
        state.load();
        activity.photoEditor.push(state);
    }
}
