/*
 * Rebuilds the shown picture from sourceTexture on every change: render feeds the source through
 * each operation on undoStack in order, alternating between two buffers, and gives the last result
 * to the photo view. The pending edit is simply the top of undoStack while includeLast is false,
 * so it renders like any step but is not counted as one to undo. Each public method runs its step
 * objects synchronously with run(); those share this class's package fields, and only callbacks
 * and state flags are posted to the photo view.
 */
package com.prisario.photoeditor.photoeditor.history;

import android.graphics.Bitmap;

import com.prisario.photoeditor.photoeditor.core.ActionStateListener;
import com.prisario.photoeditor.view.PhotoView;
import com.prisario.photoeditor.view.photo.Photo;
import com.prisario.photoeditor.view.texture.BitmapCallback;
import com.prisario.photoeditor.view.texture.CompletionCallback;
import com.prisario.photoeditor.view.texture.GlTexture;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The editor's history: the loaded source, the edits applied to it (undoStack) and the undone
 * ones (redoStack). Each change renders the source through the applied edits, each edit's result
 * in turn into one of two buffers, and shows the last one. The top edit may be the open tool's
 * pending edit (includeLast false): it shows, but is not part of the picture handed out until it
 * is flushed into the history.
 * <p>
 * The GL editor ran these steps on its GL thread with textures; here they run at once on the
 * calling (UI) thread over bitmaps (the GL renderer is not rebuilt), and the callbacks are posted
 * to the photo view.
 */
public class EditHistory {
    final PhotoView photoView;
    final ActionStateListener stateListener;
    final Stack<EditOperation> undoStack = new Stack<>();
    final Stack<EditOperation> redoStack = new Stack<>();
    /**
     * The i-th applied edit renders into buffers[(i + 1) % 2].
     */
    final GlTexture[] buffers = new GlTexture[2];
    GlTexture sourceTexture;
    /**
     * False while the top edit is only the open tool's pending one.
     */
    boolean includeLast = true;
    /**
     * The edits that a snapshot keeps under the picture that it stands for.
     */
    final List<EditOperation> initialOps = new ArrayList<>();

    public EditHistory(PhotoView photoView, ActionStateListener stateListener) {
        this.photoView = photoView;
        this.stateListener = stateListener;
    }

    /**
     * Takes a newly loaded source picture, which may be null (the caller's bitmap is recycled),
     * and shows it with the edits applied.
     */
    public void setBitmap(Bitmap bitmap, CompletionCallback callback) {
        // render follows the step, so the new source is shown with every kept edit reapplied.
        new SetPreviewBitmap(this, bitmap, callback).run();
        render();
    }

    /**
     * Hands a copy of the picture, without the pending edit, to callback; null before a source.
     */
    public void requestBitmap(BitmapCallback callback) {
        new CaptureBitmap(this, callback).run();
    }

    /**
     * Adds operation as a step of its own; the undone steps can no longer be redone.
     */
    public void push(EditOperation operation, CompletionCallback callback) {
        // The same two steps that a first preview and a flush would run, so push commits in one
        // call.
        new ClearRedoAndApply(this, operation).run();
        new FinishStep(this, callback).run();
    }

    /**
     * Shows operation as the pending edit, in place of the pending one if there is one.
     */
    public void preview(EditOperation operation) {
        // includeLast goes false before the step runs, so the step already sees the operation as
        // pending.
        if (includeLast) {
            includeLast = false;
            new ClearRedoAndApply(this, operation).run();
        } else {
            new PushAndApply(this, operation, null).run();
        }
    }

    public boolean hasPending() {
        return !includeLast;
    }

    /**
     * Makes the pending edit, if any, a step of the history.
     */
    public void flush(CompletionCallback callback) {
        new FinishStep(this, callback).run();
    }

    /**
     * Drops the pending edit, if any.
     */
    public void cancel(CompletionCallback callback) {
        // With nothing pending there is nothing to pop, but the callback is still posted.
        if (includeLast) {
            notifyComplete(callback);
            return;
        }
        // Restored before the pop, so the picture and flags that step produces no longer count a
        // pending edit.
        includeLast = true;
        new PopAndApply(this, callback).run();
    }

    public void undo(CompletionCallback callback) {
        new UndoStep(this, callback).run();
    }

    public void redo(CompletionCallback callback) {
        new RedoStep(this, callback).run();
    }

    /**
     * Lets the pictures go while the screen is away; the edits stay, and apply again to the
     * source loaded on return.
     */
    public void clear() {
        new ClearAll(this).run();
    }

    /**
     * Shows the picture again: the source through every edit, the pending one included.
     */
    public void refresh() {
        render();
    }

    void apply(EditOperation operation) {
        undoStack.push(operation);
        render();
        notifyStateChanged();
    }

    void render() {
        GlTexture input = sourceTexture;
        // Stops at once with no source, showing null. Example with three edits: edit 0 writes
        // buffers[1], edit 1 buffers[0], edit 2 buffers[1], and that one is shown; with no edits
        // the source itself is.
        for (int i = 0; input != null && i < undoStack.size(); i++) {
            // Every operation runs again on each render, so each preview also redoes all the
            // earlier edits.
            buffers[(i + 1) % 2] = new GlTexture(undoStack.get(i).apply(input.getBitmap()));
            input = buffers[(i + 1) % 2];
        }
        photoView.setPhoto(input != null ? Photo.fromBitmap(input.getBitmap()) : null, true);
    }

    /**
     * Tells the listener whether there is a step to undo (and so to save) and one to redo.
     */
    void notifyStateChanged() {
        // A pending top is not a step: one pending edit alone reports false; the second flag is
        // only whether redoStack holds anything.
        photoView.post(new ApplyFlags(this, undoStack.size() > (includeLast ? 0 : 1), !redoStack.empty()));
    }

    void notifyComplete(CompletionCallback callback) {
        // Posted, so the callback runs from the photo view's queue after the current method
        // returns.
        photoView.post(new InvokeCallback(this, callback));
    }

    /**
     * The pending edit becomes part of the picture.
     */
    void flushPending() {
        if (!includeLast) {
            includeLast = true;
            notifyStateChanged();
        }
    }
}
