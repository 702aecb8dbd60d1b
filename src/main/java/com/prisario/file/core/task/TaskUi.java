package com.prisario.file.core.task;

import android.content.Context;

/**
 * 用户交互接口
 */
public interface TaskUi {

    /**
     * 请求授权
     */
    void showAccredit(Context context, int taskId);

    /**
     * 显示进度
     */
    void showProgress(Context context, int taskId, int finished, int total);

    /**
     * 显示内容对话框
     */
    void showCommon(Context context, int taskId);
}
