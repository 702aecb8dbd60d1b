package x4;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.prisario.file.core.task.TaskManager;
import com.prisario.gallery.entity.ImageEntity;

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
     * Whether an editor can open the picture: its file reads as an image.
     */
    public static boolean isAvailable(ImageEntity entity) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(entity.getPath(), options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * The path without doubled or trailing separators (absolute when asked); "" for no path.
     */
    public static String normalize(String path, boolean absolute) {
        if (path == null || path.trim().isEmpty()) {
            return "";
        }
        File file = new File(path.trim());
        return absolute ? file.getAbsolutePath() : file.getPath();
    }
}
