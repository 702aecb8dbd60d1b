/*
 * Tracks the current folder and a stack of the folders left. getItems lists the current folder: at
 * depth 0 it takes the roots from FolderSource, otherwise it reads the file system directly.
 * enterFolder moves down, pushing the old folder when asked. navigateUp pops back. Each item's
 * depth is written into its sort order.
 */
package g6;

import android.content.Context;

import com.prisario.gallery.module.video.subtitle.entity.FolderFile;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

/**
 * The subtitle browser's walk through folders (written for its callers: the class was not in the
 * tree). A folder's depth is its sort order: 0 the root (the source's top folders), 1 a top
 * folder, and so on. A folder lists its sub-folders, then its subtitle files, each by name.
 */
public final class FolderController {
    private final FolderSource source;
    /**
     * Folders entered with remember; the top is where navigateUp returns to.
     */
    private final Deque<FolderFile> parents = new ArrayDeque<>();
    private FolderFile current;

    public FolderController(Context context, FolderSource source) {
        this.source = source;
        // A synthetic root with no path; its sort order of 0 makes getItems ask the source
        // instead.
        current = new FolderFile();
        current.setDirectory(true);
        current.setSortOrder(0);
    }

    public FolderFile getCurrent() {
        return current;
    }

    public List<FolderFile> getItems() {
        // Root items come from the source with sort order 1 and are returned unsorted.
        if (current.getSortOrder() == 0) {
            return source.getRoots();
        }
        List<FolderFile> folders = new ArrayList<>();
        List<FolderFile> files = new ArrayList<>();
        // listFiles returns null for an unreadable path or a non-directory, which yields an empty
        // list.
        File[] children = new File(current.getPath()).listFiles();
        if (children != null) {
            for (File child : children) {
                // Hidden names such as ".thumbnails" are skipped.
                if (child.getName().startsWith(".")) {
                    continue;
                }
                if (child.isDirectory() || SubtitleLoader.isSubtitle(child)) {
                    FolderFile item = SubtitleLoader.toFolderFile(child);
                    // One deeper than the current folder: children of a top folder get 2.
                    item.setSortOrder(current.getSortOrder() + 1);
                    (child.isDirectory() ? folders : files).add(item);
                }
            }
        }
        // Case-insensitive, so "b.srt" sorts before "C.srt".
        Collections.sort(folders, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        Collections.sort(files, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        // Folders come first, then files, in one list.
        folders.addAll(files);
        return folders;
    }

    /**
     * Opens a folder of the current list; false for a file or a folder that cannot be read. With
     * remember, back (navigateUp) returns to the folder left.
     */
    public boolean enterFolder(FolderFile folder, boolean remember) {
        // A directory that cannot be read is refused, so the current folder stays as it was.
        if (!folder.isDirectory() || !new File(folder.getPath()).canRead()) {
            return false;
        }
        // Without remember, the current folder is replaced but the stack is not touched, so back
        // skips the folder left.
        if (remember) {
            parents.push(current);
        }
        current = folder;
        return true;
    }

    /**
     * Back to the folder above the given one; false at the root.
     */
    public boolean navigateUp(FolderFile folder) {
        // Only the folder's sort order is checked; the folder popped is always the last one
        // remembered.
        if (folder.getSortOrder() == 0 || parents.isEmpty()) {
            return false;
        }
        current = parents.pop();
        return true;
    }
}
