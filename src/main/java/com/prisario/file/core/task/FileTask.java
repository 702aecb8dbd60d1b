/*
 * One file operation run by TaskRunner: checkStatus performs it, returning 0 on success, 1 on
 * failure and 2 when SD-card access is needed.
 */
package com.prisario.file.core.task;

import com.prisario.file.entity.FileItem;

/**
 * 文件任务
 */
public interface FileTask {

    /**
     * 任务检测状态
     */
    int checkStatus(boolean quietly);

    /**
     * 获取重命名或者移动或者删除的路径
     *
     * @return 异常返回null，正常返回文件路径
     */
    String getPath();

    FileItem getItem();
}
