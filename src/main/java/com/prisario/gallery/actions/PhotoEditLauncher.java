/*
 * Runnable handed to AdHelper.showFeatureInterstitial by ImageActions.editPhoto. When run, it
 * opens PhotoEditorActivity on a file URI of the entity's path with request code 3, so the result
 * comes back to the calling activity.
 */
package com.prisario.gallery.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.ui.PhotoEditorActivity;

import java.io.File;

final class PhotoEditLauncher implements Runnable {
    final BaseActivity activity;
    final ImageEntity entity;

    PhotoEditLauncher(BaseActivity activity, ImageEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        Uri uri = Uri.fromFile(new File(this.entity.getPath()));
        Intent intent = new Intent(activity, PhotoEditorActivity.class);
        intent.setData(uri);
        activity.startActivityForResult(intent, 3);
    }
}
