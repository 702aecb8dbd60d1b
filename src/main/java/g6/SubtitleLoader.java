/*
 * Collects .srt files as FolderFile entries that carry their byte length. findNearby lists only
 * the video's own folder, one level deep, and it also keeps dot-named files. findAll gathers root
 * folders: the external storage plus the parent of every image or video row in MediaStore.Files
 * (media types 1 and 3). It then hands their paths to findInFolders. findInFolders walks each root
 * through collect and gathers absolute files in a LinkedHashSet, so a file reached from two
 * overlapping roots appears once, in first-found order. Every list returned is new and may be
 * empty; none is null.
 */
package g6;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.entity.FolderFile;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the subtitle files (.srt) that the player can read (written for its callers: the class was
 * not in the tree): beside a video, on the whole storage, or in given folders.
 */
public final class SubtitleLoader {
    /**
     * The root is depth 0 and collect stops on depth > 8. Folders down to depth 8 are listed and
     * their sub-folders are not, which makes nine levels in all.
     */
    private static final int MAX_DEPTH = 8;

    private SubtitleLoader() {
    }

    /**
     * Needs an existing regular file. The name is lower-cased first, so "Movie.SRT" counts, while
     * a folder named "x.srt" does not.
     */
    public static boolean isSubtitle(File file) {
        return file.isFile() && file.getName().toLowerCase().endsWith(".srt");
    }

    /**
     * The subtitle files in the video's folder.
     */
    public static List<FolderFile> findNearby(ImageEntity video) {
        List<FolderFile> result = new ArrayList<>();
        // A video with no path, or with a path that has no parent, yields no folder and so an
        // empty list.
        File folder = video.getPath() == null ? null : new File(video.getPath()).getParentFile();
        // listFiles gives null for a folder that is missing or unreadable, and that case also ends
        // in an empty list.
        File[] files = folder == null ? null : folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (isSubtitle(file)) {
                    result.add(toFolderFile(file));
                }
            }
        }
        return result;
    }

    /**
     * The subtitle files of the storage: under the external storage and every folder that holds the
     * media store's pictures and videos, each file once.
     */
    public static List<FolderFile> findAll(Context context) {
        // Insertion-ordered and free of duplicates, so many pictures in one folder add that folder
        // once, and the external storage stays first.
        Set<File> roots = new LinkedHashSet<>();
        roots.add(Environment.getExternalStorageDirectory());
        // The selection keeps only image and video rows; the _data column holds each row's file
        // path.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{"_data"}, "media_type in (1, 3)", null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // A null path makes the File constructor throw, and the catch below then ends the
                // scan with the roots gathered up to that row.
                File parent = new File(cursor.getString(0)).getParentFile();
                if (parent != null) {
                    roots.add(parent);
                }
            }
        } catch (RuntimeException e) {
            // no media store: the external storage alone
        }
        List<String> folders = new ArrayList<>();
        for (File root : roots) {
            folders.add(root.getPath());
        }
        return findInFolders(folders);
    }

    /**
     * The subtitle files under these folders and their sub-folders (hidden ones left out).
     */
    public static List<FolderFile> findInFolders(List<String> folders) {
        // Keyed by absolute File, so when both the external storage root and a media folder under
        // it are walked, each subtitle is still added once.
        Set<File> found = new LinkedHashSet<>();
        for (String folder : folders) {
            collect(new File(folder), 0, found);
        }
        List<FolderFile> result = new ArrayList<>();
        for (File file : found) {
            result.add(toFolderFile(file));
        }
        return result;
    }

    private static void collect(File folder, int depth, Set<File> found) {
        File[] files = folder.listFiles();
        // A folder that cannot be listed, or one deeper than MAX_DEPTH, adds nothing.
        if (files == null || depth > MAX_DEPTH) {
            return;
        }
        for (File file : files) {
            // Hidden entries (names starting with a dot) are skipped, files and folders alike, so
            // nothing under a hidden folder is found.
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file, depth + 1, found);
            } else if (isSubtitle(file)) {
                // Stored absolute so the same file, reached through different root strings,
                // compares equal in the set.
                found.add(file.getAbsoluteFile());
            }
        }
    }

    /**
     * The size comes from File.length(), which is 0 for a file that has vanished since it was
     * found.
     */
    static FolderFile toFolderFile(File file) {
        FolderFile folderFile = new FolderFile(file);
        folderFile.setSize(file.length());
        return folderFile;
    }
}
