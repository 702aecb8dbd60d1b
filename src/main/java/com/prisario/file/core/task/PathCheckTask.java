/*
 * Renames a single FileItem, first with plain file operations and, when that fails, through the
 * storage access framework on the removable card. checkStatus walks a fixed ladder: bad input, no
 * second storage root, a path outside that root or a system older than Lollipop each give 1. A
 * missing document URI gives 2, and the framework rename decides the rest.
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
 * 路径
 */
public class PathCheckTask implements FileTask {
    private final static String tag = "quinn_" + PathCheckTask.class.getSimpleName();
    private Context context;
    private FileItem item;

    PathCheckTask(Context context, FileItem item) {
        this.context = context;
        this.item = item;
    }

    @Override
    public final int checkStatus(boolean quietly) {
        if (item == null || TextUtils.isEmpty(item.path)) {
            FileUtils.logIfDebug(tag, "参数异常");
            return 1;
        }

        // 直接重命名
        if (FileOperations.renameItem(item)) {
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
        // Index 1 of the storage roots is taken as the card root, and only item.path is tested
        // against it.
        if (!item.path.startsWith(sd)) {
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

        // 尝试重命名，看到底成功不成功？
        boolean success = SafFileOperations.renameItem(context, item);
        // quietly is true while the runner's authorization latch is still open, so a failed
        // framework rename returns 2 to make the runner prompt; after that it returns 1.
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
