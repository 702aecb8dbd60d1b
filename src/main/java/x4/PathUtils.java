/*
 * Path helpers for the private area and the editors, built on java.io.File. Most are pure string
 * work. isAvailable reads only an image's header, and isWritable keeps a static per-folder cache
 * that reset empties, so reset must run before a write check can see newly granted access.
 */
package x4;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.prisario.file.core.task.TaskManager;
import com.prisario.gallery.entity.ImageEntity;

import android.content.Context;

import com.prisario.gallery.actions.GalleryFileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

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
        // Example: resolvePath("/a/b/c.jpg", "d.jpg") gives "/a/b/d.jpg". A path with no parent
        // yields just the name, since File treats a null parent as absent.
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
        // Appending the separator to both sides stops a sibling folder whose name merely starts
        // with the hidden folder's name from matching. The hidden folder itself still matches.
        return path != null && (path + File.separator).startsWith(TaskManager.hiddenDir + File.separator);
    }

    /**
     * Whether an editor can open the picture: its file reads as an image.
     */
    public static boolean isAvailable(ImageEntity entity) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is allocated. A missing or unreadable
        // file leaves the sizes non-positive and gives false.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(entity.getPath(), options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * Whether the app may write in the folder of the file at path.
     */
    public static boolean isWritable(String path) {
        File folder = path == null ? null : new File(path).getParentFile();
        // A null path, or one with no parent folder, counts as not writable and never touches the
        // cache.
        if (folder == null) {
            return false;
        }
        // The first answer for a folder is kept until reset, so list rows that ask repeatedly
        // reach File.canWrite once per folder.
        Boolean writable = writableFolders.get(folder.getPath());
        if (writable == null) {
            writable = folder.canWrite();
            writableFolders.put(folder.getPath(), writable);
        }
        return writable;
    }

    /**
     * The folders asked about, and whether they took writes then (a list's rows ask again and
     * again).
     */
    private static final Map<String, Boolean> writableFolders = new HashMap<>();

    /**
     * Forgets the folders' answers: access may have been granted since.
     */
    public static void reset() {
        writableFolders.clear();
    }

    /**
     * A new album's folder, under the gallery's album folder, with a name not taken yet.
     */
    public static String getDefaultAlbumPath(Context context) {
        return GalleryFileUtils.getAlbumDir(GalleryFileUtils.newUniqueAlbumName(context)).getPath();
    }

    /**
     * The last part of a path (a folder's name).
     */
    public static String getNameFromPath(String path) {
        return new File(path).getName();
    }

    /**
     * The path without doubled or trailing separators (absolute when asked); "" for no path.
     */
    public static String normalize(String path, boolean absolute) {
        // Blank input, including spaces only, returns the empty string rather than null.
        if (path == null || path.trim().isEmpty()) {
            return "";
        }
        File file = new File(path.trim());
        // Example: " /a//b/ " is trimmed and becomes "/a/b". With absolute set, a relative path is
        // resolved against the working directory.
        return absolute ? file.getAbsolutePath() : file.getPath();
    }
}
