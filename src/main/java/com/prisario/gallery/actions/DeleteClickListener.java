/*
 * Click handler for the confirmation dialog built by ImageActions.deleteImages: a click submits
 * the prepared file items as one batch, and the result goes to a DeleteCallback that reads this
 * listener's fields.
 */
package com.prisario.gallery.actions;

import android.content.Context;
import android.view.View;

import com.prisario.file.core.task.TaskManager;
import com.prisario.file.core.task.TaskUiLauncher;

import java.util.ArrayList;
import java.util.List;

final class DeleteClickListener implements View.OnClickListener {
    final ArrayList images;
    final Task callback;
    final Context context;
    final List entities;

    DeleteClickListener(ArrayList images, Task callback, Context context, List entities) {
        this.images = images;
        this.callback = callback;
        this.context = context;
        this.entities = entities;
    }

    @Override
    public final void onClick(View view) {
        TaskManager.getInstance().submitBatch(this.images, new DeleteCallback(this), new TaskUiLauncher());
    }
}
