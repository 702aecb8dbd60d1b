/*
 * Default TaskUi: both dialog requests start the DialogCommen activity carrying the task id, and
 * progress updates go to DialogProgress.show.
 */
package com.prisario.file.core.task;

import android.content.Context;
import android.content.Intent;

import com.prisario.file.dialog.DialogCommen;
import com.prisario.file.dialog.DialogProgress;

/**
 * 默认用户交互界面的启动器
 */
public final class TaskUiLauncher implements TaskUi {

    @Override
    public final void showAccredit(Context context, int taskId) {
        Intent intent = new Intent(context, DialogCommen.class);
        intent.putExtra("key_task_id", taskId);
        // The new-task flag is needed because the context may be the application context, from
        // which Android only starts activities in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public final void showProgress(Context context, int taskId, int finished, int total) {
        DialogProgress.show(context, taskId, finished, total);
    }

    @Override
    public final void showCommon(Context context, int taskId) {
        Intent intent = new Intent(context, DialogCommen.class);
        intent.putExtra("key_show_type", 0);
        intent.putExtra("key_task_id", taskId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
