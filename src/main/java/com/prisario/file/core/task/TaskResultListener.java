package com.prisario.file.core.task;

import java.util.List;

/**
 * 执行任务结果返回的监听接口
 */
public abstract class TaskResultListener {

    /**
     * 任务结束，返回处理成功的路径列表
     */
    public void onSuccess(List successPaths) {
    }

    /**
     * 任务结束，返回处理成功的文件列表
     */
    public void onFailure(List failurePaths) {
    }
}
