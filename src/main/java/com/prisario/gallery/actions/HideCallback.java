/*
 * Handles the outcome of a batch hide. The caller's follow-up task runs first. A non-empty file
 * list then gives a success toast and removes the entities from the gallery database with event
 * type 6, while a null or empty list gives an error toast.
 */
package com.prisario.gallery.actions;

import android.content.Context;

import com.prisario.file.core.task.TaskResultListener;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

import java.util.List;

final class HideCallback extends TaskResultListener {
    final Task callback;
    final Context context;
    final List entities;

    HideCallback(Task callback, Context context, List entities) {
        this.callback = callback;
        this.context = context;
        this.entities = entities;
    }

    @Override
    public final void onFailure(List files) {
        if (this.callback != null) {
            this.callback.execute();
        }

        if (files != null && files.size() > 0) {
            ToastUtil.showToast(this.context, R.string.hide_success);
            ImageActions.removeFromDatabase(this.entities, files, 6);
        } else {
            ToastUtil.showToast(this.context, R.string.hide_error);
        }

    }
}
