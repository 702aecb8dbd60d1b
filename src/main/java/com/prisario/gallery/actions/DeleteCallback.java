/*
 * Receives the result of the batch delete started by DeleteClickListener, reading the follow-up
 * task, context and entities through the listener it holds.
 */
package com.prisario.gallery.actions;

import com.prisario.file.core.task.TaskResultListener;
import com.lb.library.ToastUtil;

import image.photoedit.photogallery.R;

import java.util.List;

final class DeleteCallback extends TaskResultListener {
    final DeleteClickListener listener;

    DeleteCallback(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onFailure(List files) {
        DeleteClickListener deleteClickListener = this.listener;
        if (deleteClickListener.callback != null) {
            deleteClickListener.callback.execute();
        }
        // A null or empty list means nothing was deleted, so only the failure toast shows and the
        // database is left alone.
        if ((files == null) || (files.size() <= 0)) {
            ToastUtil.showToast(deleteClickListener.context, R.string.delete_failed);
            return;
        }

        ToastUtil.showToast(deleteClickListener.context, R.string.delete_success);
        // Event type 8 is handed on for the notification that follows the removal.
        ImageActions.removeFromDatabase(deleteClickListener.entities, files, 8);
    }
}
