package x4;

import android.text.TextUtils;

import com.prisario.file.core.task.TaskManager;

import java.io.File;

/**
 * Path helper named by PrivacyProvider (written for it: the class was not in the tree).
 */
public final class PathUtils {

    private PathUtils() {
    }

    /**
     * The path of the file called {@code name} in the folder of {@code path}; the path itself when
     * no name is given.
     */
    public static String resolvePath(String path, String name) {
        if (TextUtils.isEmpty(name)) return path;
        return new File(new File(path).getParentFile(), name).getPath();
    }

    /**
     * The last part of a path.
     */
    public static String getFileName(String path) {
        return path == null ? null : new File(path).getName();
    }

    /**
     * Whether the path lies in the private area's folder (the file library's hidden folder).
     */
    public static boolean isPrivatePath(String path) {
        return path != null && (path + File.separator).startsWith(TaskManager.hiddenDir + File.separator);
    }

    /**
     * Whether the app may write in the folder of the file at path.
     */
    public static boolean isWritable(String path) {
        File folder = path == null ? null : new File(path).getParentFile();
        return folder != null && folder.canWrite();
    }
}
