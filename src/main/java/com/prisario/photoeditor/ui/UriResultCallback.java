/*
 * Receives the uri ImageSaveTask reports for a saved crop. It hides progress, returns the uri as
 * RESULT_OK data when it is non-null, and finishes the crop screen either way. A null uri leaves
 * the default canceled result.
 */
package com.prisario.photoeditor.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.prisario.photoeditor.model.UriCallback;

final class UriResultCallback implements UriCallback {
    final CropPrepareTask parentTask;

    UriResultCallback(CropPrepareTask task) {
        this.parentTask = task;
    }

    public final void onUriReady(Uri savedImageUri) {
        parentTask.activity.hideProgress();
        if (savedImageUri != null) {
            Intent intent = new Intent();
            intent.setData(savedImageUri);
            parentTask.activity.setResult(Activity.RESULT_OK, intent);
        }
        parentTask.activity.finish();
    }

}
