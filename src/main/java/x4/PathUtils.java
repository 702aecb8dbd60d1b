package x4;

import android.text.TextUtils;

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
}
