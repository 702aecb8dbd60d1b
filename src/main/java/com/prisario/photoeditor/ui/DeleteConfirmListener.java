/*
 * OK handler of the detail screen's delete dialog. It deletes the file behind the image, and only
 * on success removes the uri's content-resolver entry and leaves with RESULT_CANCELED and no uri.
 */
package com.prisario.photoeditor.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import image.photoedit.photogallery.R;

import java.io.File;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final PhotoDetailActivity activity;

    DeleteConfirmListener(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        // A null path, meaning the uri maps to no file, counts as failure, so nothing is removed
        // from the content resolver.
        final boolean isSuccess = activity.filePath != null && new File(activity.filePath).delete();
        if (isSuccess) {
            activity.getContentResolver().delete(activity.imageUri, null, null);
        }
        if (isSuccess) {
            Toast.makeText(activity, R.string.delete_succeeded, Toast.LENGTH_SHORT).show();
            activity.doBackOperation(Activity.RESULT_CANCELED, false);
        } else {
            Toast.makeText(activity, R.string.delete_failed, Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }
}
