/*
 * Copies an item between its path and altPath, first through FileOperations.copy and otherwise
 * through SafFileOperations.copy when the card is involved. An empty path or altPath fails at once
 * with 1. A missing card root, neither path under it, or a system older than Lollipop also give 1,
 * and no stored document URI gives 2.
 */
package com.prisario.file.core.task;

import android.content.Context;
import android.text.TextUtils;

import com.prisario.file.entity.FileItem;
import com.prisario.file.operation.FileOperations;
import com.prisario.file.operation.FileUtils;
import com.prisario.file.operation.SafFileOperations;
import com.prisario.file.operation.StoragePrefs;

import java.util.List;

/**
 * 路径对
 */
public class PathPairTask implements FileTask {
    private final static String tag = "quinn_" + PathPairTask.class.getSimpleName();
    private Context context;
    private FileItem item;

    PathPairTask(Context context, FileItem item) {
        this.context = context;
        this.item = item;
    }

    @Override
    public final int checkStatus(boolean quietly) {
        if (item == null || TextUtils.isEmpty(item.path) || TextUtils.isEmpty(item.altPath)) {
            FileUtils.logIfDebug(tag, "参数异常");
            return 1;
        }

        // 直接复制
        if (FileOperations.copy(context, item)) {
            return 0;
        }

        // 不在SD卡找不到就直接失败吧
        List roots = FileUtils.getStorageRoots(context);
        if (roots.isEmpty()) {
            return 1;
        }

        int size = roots.size();
        if (size < 2) {
            return 1;
        }

        // 不在SD卡找不到也直接失败吧
        String sd = (String) roots.get(1);
        // Fails only when both paths lie outside the card root; one match is enough to try the
        // framework.
        if (!item.path.startsWith(sd) && !item.altPath.startsWith(sd)) {
            return 1;
        }

        // 系统版本不满足也直接失败吧，我们的流程不支持
        if (!FileUtils.isAtLeastLollipop()) {
            return 1;
        }

        // 以上条件都满足，但SD卡未授权，就引导去授权吧
        if (TextUtils.isEmpty(StoragePrefs.getInstance().getDocumentUri())) {
            return 2;
        }

        // 尝试复制，看到底成功不成功？
        boolean success = SafFileOperations.copy(context, item);
        // Returning 2 on a quiet failure lets the runner prompt for access; the retry passes
        // quietly false, so a second framework failure becomes 1.
        if (!success && quietly) {
            return 2;
        }
        if (success) {
            return 0;
        }

        return 1;
    }

    @Override
    public final String getPath() {
        return item != null ? item.path : null;
    }

    @Override
    public final FileItem getItem() {
        return item;
    }
}
