/*
 * Runnable handed to AdHelper.showFeatureInterstitial by ImageActions.cutVideo. When run, it opens
 * VideoCutActivity on a file URI of the entity's path with request code 4, and SAVE_DIR_KEY is
 * sent as null.
 */
package com.prisario.gallery.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.videoeditor.VideoCutActivity;

import java.io.File;

final class VideoCutLauncher implements Runnable {
    final BaseActivity activity;
    final ImageEntity entity;

    VideoCutLauncher(BaseActivity activity, ImageEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        Uri uri = Uri.fromFile(new File(this.entity.getPath()));
        Intent intent = new Intent(activity, VideoCutActivity.class);
        intent.setData(uri);
        intent.putExtra("SAVE_DIR_KEY", (String) null);
        activity.startActivityForResult(intent, 4);
    }
}
