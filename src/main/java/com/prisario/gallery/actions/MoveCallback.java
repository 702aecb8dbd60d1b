/*
 * Handles the outcome of a batch move. The caller's follow-up task runs first. A non-empty file
 * list then gives a toast with the moved count and has updateMovedImages re-point the matching
 * entities at newPath, the target folder chosen in moveImages. A null or empty list gives a
 * failure toast.
 */
package com.prisario.gallery.actions;

import android.content.Context;

import com.prisario.file.core.task.TaskResultListener;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

import java.util.List;

final class MoveCallback extends TaskResultListener {
    final Task callback;
    final Context context;
    final List entities;
    final String newPath;

    MoveCallback(Task callback, Context context, List entities, String newPath) {
        this.callback = callback;
        this.context = context;
        this.entities = entities;
        this.newPath = newPath;
    }

    @Override
    public final void onFailure(List files) {
        if (this.callback != null) {
            this.callback.execute();
        }

        if (files != null && files.size() > 0) {
            ToastUtil.showToast(this.context, this.context.getString(R.string.move_file_count, "" + files.size()));
            ImageActions.updateMovedImages(this.entities, files, this.newPath);
        } else {
            ToastUtil.showToast(this.context, R.string.delete_failed);
        }

    }
}
