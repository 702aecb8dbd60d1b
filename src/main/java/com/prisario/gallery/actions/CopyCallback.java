/*
 * Handles the outcome of a batch copy. The caller's follow-up task runs first. A non-empty file
 * list then leads to a count toast and a database insert of the copies, while a null or empty list
 * leads to a failure toast.
 */
package com.prisario.gallery.actions;

import android.content.Context;

import com.prisario.file.core.task.TaskResultListener;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

import java.util.List;

final class CopyCallback extends TaskResultListener {
    final Task callback;
    final Context context;
    final List entities;

    CopyCallback(Task callback, Context context, List entities) {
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
            ToastUtil.showToast(this.context, this.context.getString(R.string.copy_file_count, "" + files.size()));
            // These entities are the copies built by copyImages, and addToDatabase finds each one
            // by the source path it holds.
            ImageActions.addToDatabase(this.entities, files, 5);
        } else {
            ToastUtil.showToast(this.context, R.string.delete_failed);
        }

    }
}
