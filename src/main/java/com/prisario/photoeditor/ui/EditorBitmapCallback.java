/*
 * Gives the loaded source bitmap to the photo editor and sets whether the activity handles back
 * presses itself; EditorRefreshCallback hides progress once setBitmap completes.
 */
package com.prisario.photoeditor.ui;

import android.graphics.Bitmap;
import android.view.View;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.model.BitmapCallback;

final class EditorBitmapCallback implements BitmapCallback {
    final PhotoEditorActivity activity;

    EditorBitmapCallback(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        // With a null bitmap the effects bar and the undo, redo and save actions are hidden and
        // handleBackInternally is cleared; setBitmap is still called, so its completion callback
        // can hide the progress indicator.
        if (bitmap == null) {
            activity.effectsBar.setVisibility(View.INVISIBLE);
            activity.actionBar.findViewById(R.id.action_undo).setVisibility(View.INVISIBLE);
            activity.actionBar.findViewById(R.id.action_redo).setVisibility(View.INVISIBLE);
            activity.actionBar.findViewById(R.id.action_save).setVisibility(View.INVISIBLE);
            activity.handleBackInternally = false;
        } else {
            activity.handleBackInternally = true;
        }
        activity.photoEditor.setBitmap(bitmap, new EditorRefreshCallback(this));
    }
}
