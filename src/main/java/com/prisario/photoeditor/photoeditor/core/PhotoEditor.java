/*
 * Forwards every edit request to one EditHistory made with the same photo view and state listener,
 * adapting only callback types. A tool shows its edit with preview, then commits it with apply or
 * drops it with cancelAction, while push commits an edit in one step. onPause drops the history's
 * pictures but keeps its operations, so the next setBitmap rebuilds the edited picture from them;
 * resuming needs that call.
 */
package com.prisario.photoeditor.photoeditor.core;

import android.graphics.Bitmap;

import com.prisario.photoeditor.photoeditor.history.EditHistory;
import com.prisario.photoeditor.photoeditor.history.EditOperation;
import com.prisario.photoeditor.view.PhotoView;
import com.prisario.photoeditor.view.photo.ReadyCallback;
import com.prisario.photoeditor.view.texture.BitmapCallback;
import com.prisario.photoeditor.view.texture.CompletionCallback;

/**
 * The editor that the editing screen drives: it holds the loaded picture and the edits made to
 * it in its EditHistory (undo, redo, the open tool's pending edit), which shows the result in the
 * photo view. The edits are kept as operations and applied again to the source whenever it
 * changes, so a picture loaded again after a pause keeps them.
 * <p>
 * This stands in for the GL editor, which is not in the tree: the history works on
 * android.graphics.Bitmap at once on the calling (UI) thread, and the callbacks come after the
 * methods return, from the photo view's queue.
 */
public class PhotoEditor {
    private final PhotoView photoView;
    private final EditHistory history;

    public PhotoEditor(PhotoView photoView, ActionStateListener stateListener) {
        this.photoView = photoView;
        // The state listener goes to the history, which reports undo, redo and save state itself;
        // this class never calls the listener.
        this.history = new EditHistory(photoView, stateListener);
    }

    public final PhotoView getPhotoView() {
        return photoView;
    }

    /**
     * Takes a newly loaded picture, which may be null, and applies the kept edits to it.
     */
    public final void setBitmap(Bitmap bitmap, CompletionCallback callback) {
        history.setBitmap(bitmap, callback);
    }

    /**
     * Hands out a copy of the edited picture without the pending edit, or null before one is
     * loaded. The copy is the receiver's own: savers recycle it.
     */
    public final void requestBitmap(BitmapCallback callback) {
        history.requestBitmap(callback);
    }

    public final void undo(CompletionCallback callback) {
        history.undo(callback);
    }

    public final void redo(CompletionCallback callback) {
        history.redo(callback);
    }

    /**
     * Adds an edit to the history; the undone edits can no longer be redone.
     */
    public final void push(EditOperation operation) {
        // No completion callback is passed, so a caller of push gets no completion notice.
        history.push(operation, null);
    }

    /**
     * Shows the edit on the picture without adding it to the history yet.
     */
    public final void preview(EditOperation operation) {
        history.preview(operation);
    }

    public final boolean hasPendingAction() {
        return history.hasPending();
    }

    /**
     * Adds the pending edit, if any, to the history; callback may be null.
     */
    public final void apply(final ReadyCallback callback) {
        // A null ReadyCallback is passed on as null rather than wrapped, since a wrapper would
        // call onReady on null.
        history.flush(callback == null ? null : new CompletionCallback() {
            @Override
            public void onComplete() {
                callback.onReady();
            }
        });
    }

    /**
     * Drops the pending edit and shows the picture without it.
     */
    public final void cancelAction() {
        // No callback: the caller is not told when the picture without the pending edit has been
        // shown.
        history.cancel(null);
    }

    /**
     * Shows the edited picture again, with the pending edit on top.
     */
    public final void refresh() {
        history.refresh();
    }

    /**
     * Lets the pictures go while the screen is away; the kept edits are applied again to the
     * picture loaded on resume.
     */
    public final void onPause() {
        history.clear();
    }

    /**
     * The picture comes back through setBitmap, so nothing more is needed here.
     */
    public final void onResume() {
    }
}
