package com.prisario.photoeditor.photoeditor.core;

import android.graphics.Bitmap;

import com.prisario.photoeditor.photoeditor.history.EditOperation;
import com.prisario.photoeditor.view.PhotoView;
import com.prisario.photoeditor.view.photo.ReadyCallback;
import com.prisario.photoeditor.view.texture.BitmapCallback;
import com.prisario.photoeditor.view.texture.CompletionCallback;

import java.util.Stack;

/**
 * Holds the loaded picture and the edits made to it, with undo and redo, and shows the result in
 * the photo view. An edit can also be shown as pending, on top of the result, until it is applied
 * or cancelled.
 * <p>
 * The edits are kept as operations and applied again to the source whenever it changes, so a
 * picture loaded again after a pause keeps them. All work runs on the calling (UI) thread, and
 * the callbacks are called before the methods return. This stands in for the GL editor, which
 * is not in the tree: it works on android.graphics.Bitmap.
 */
public class PhotoEditor {
    private final PhotoView photoView;
    private final ActionStateListener stateListener;
    private final Stack<EditOperation> undoStack = new Stack<>();
    private final Stack<EditOperation> redoStack = new Stack<>();
    private Bitmap source;
    /**
     * The source with every operation of undoStack applied.
     */
    private Bitmap current;
    private EditOperation pending;

    public PhotoEditor(PhotoView photoView, ActionStateListener stateListener) {
        this.photoView = photoView;
        this.stateListener = stateListener;
    }

    public final PhotoView getPhotoView() {
        return photoView;
    }

    /**
     * Takes a newly loaded picture, which may be null, and applies the kept edits to it.
     */
    public final void setBitmap(Bitmap bitmap, CompletionCallback callback) {
        source = bitmap;
        render();
        callback.onComplete();
    }

    /**
     * Hands out a copy of the edited picture without the pending edit, or null before one is
     * loaded. The copy is the receiver's own: savers recycle it.
     */
    public final void requestBitmap(BitmapCallback callback) {
        callback.onResult(current != null ? current.copy(Bitmap.Config.ARGB_8888, false) : null);
    }

    public final void undo(CompletionCallback callback) {
        if (!undoStack.empty()) {
            redoStack.push(undoStack.pop());
            render();
        }
        callback.onComplete();
    }

    public final void redo(CompletionCallback callback) {
        if (!redoStack.empty()) {
            undoStack.push(redoStack.pop());
            render();
        }
        callback.onComplete();
    }

    /**
     * Adds an edit to the history; the undone edits can no longer be redone.
     */
    public final void push(EditOperation operation) {
        pending = null;
        undoStack.push(operation);
        redoStack.clear();
        render();
    }

    /**
     * Shows the edit on the picture without adding it to the history yet.
     */
    public final void preview(EditOperation operation) {
        pending = operation;
        refresh();
    }

    public final boolean hasPendingAction() {
        return pending != null;
    }

    /**
     * Adds the pending edit, if any, to the history.
     */
    public final void apply(ReadyCallback callback) {
        if (pending != null) {
            push(pending);
        }
        callback.onReady();
    }

    /**
     * Drops the pending edit and shows the picture without it.
     */
    public final void cancelAction() {
        pending = null;
        refresh();
    }

    /**
     * Shows the edited picture again, with the pending edit on top.
     */
    public final void refresh() {
        photoView.setImageBitmap(pending != null && current != null ? pending.apply(current) : current);
    }

    /**
     * Lets the pictures go while the screen is away; the kept edits are applied again to the
     * picture loaded on resume.
     */
    public final void onPause() {
        source = null;
        current = null;
        photoView.setImageBitmap(null);
    }

    /**
     * The picture comes back through setBitmap, so nothing more is needed here.
     */
    public final void onResume() {
    }

    private void render() {
        current = source;
        if (current != null) {
            for (EditOperation operation : undoStack) {
                current = operation.apply(current);
            }
        }
        refresh();
        // Whether there is an edit to undo (and so to save), and whether one can be redone.
        stateListener.onStateChanged(!undoStack.empty(), !redoStack.empty());
    }
}
