/*
 * Writes the current edited bitmap as JPEG to editor_temp in the app's files directory and opens
 * PhotoEditorFilterActivity for a result, passing only that file path under bitmapExtra.
 */
package com.prisario.photoeditor.ui;

import android.content.Intent;
import android.graphics.Bitmap;

import com.prisario.photoeditor.model.ImageUtils;
import com.prisario.photoeditor.photoeditor.PhotoEditorFilterActivity;
import com.prisario.photoeditor.view.texture.BitmapCallback;

import java.io.File;

final class FilterLaunchCallback implements BitmapCallback {
    final PhotoEditorActivity activity;

    FilterLaunchCallback(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Bitmap bitmap) {
        Intent intent = new Intent(activity, PhotoEditorFilterActivity.class);
        // MosaicLaunchCallback writes to the same editor_temp path, so each launch overwrites the
        // file the previous one left.
        String path = activity.getFilesDir() + "/editor_temp";
        ImageUtils.saveBitmap(bitmap, new File(path), Bitmap.CompressFormat.JPEG);
        intent.putExtra(PhotoEditorActivity.bitmapExtra, path);
        // Request code 1 is also used by the mosaic launch, so both results arrive under the same
        // code.
        activity.startActivityForResult(intent, 1);
    }
}
