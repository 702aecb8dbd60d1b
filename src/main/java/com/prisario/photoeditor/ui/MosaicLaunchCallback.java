/*
 * Writes the current edited bitmap as JPEG to editor_temp in the app's files directory and opens
 * MosaicActivity for a result, passing only that file path under bitmapExtra.
 */
package com.prisario.photoeditor.ui;

import android.content.Intent;
import android.graphics.Bitmap;

import com.prisario.photoeditor.model.ImageUtils;
import com.prisario.photoeditor.photoeditor.mosaic.MosaicActivity;
import com.prisario.photoeditor.view.texture.BitmapCallback;

import java.io.File;

final class MosaicLaunchCallback implements BitmapCallback {
    final PhotoEditorActivity activity;

    MosaicLaunchCallback(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Bitmap bitmap) {
        Intent intent = new Intent(activity, MosaicActivity.class);
        // The file is written before startActivityForResult is called, and FilterLaunchCallback
        // writes to this same path.
        String path = activity.getFilesDir() + "/editor_temp";
        ImageUtils.saveBitmap(bitmap, new File(path), Bitmap.CompressFormat.JPEG);
        intent.putExtra(PhotoEditorActivity.bitmapExtra, path);
        // Request code 1 is shared with the filter launch.
        activity.startActivityForResult(intent, 1);
    }
}
