/*
 * Builds the subtitle browser's root list: external storage, plus the video's folder when it lies
 * outside storage. Each root gets sort order 1 and a check mark if it contains the video.
 */
package g6;

import android.os.Environment;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.entity.FolderFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The top folders of the subtitle browser for a video (written for its callers: the class was not
 * in the tree): the external storage, and the video's own folder where it lies elsewhere; the one
 * that holds the video is checked.
 */
public final class FolderSource {
    private final ImageEntity video;

    public FolderSource(ImageEntity video) {
        this.video = video;
    }

    public List<FolderFile> getRoots() {
        List<File> folders = new ArrayList<>();
        // Always the first root; the check below compares against it.
        folders.add(Environment.getExternalStorageDirectory().getAbsoluteFile());
        // A video without a path has no folder, so no root is checked.
        File videoFolder = video.getPath() == null ? null : new File(video.getPath()).getAbsoluteFile().getParentFile();
        // A video folder inside external storage adds no second root.
        if (videoFolder != null && !isInside(videoFolder, folders.get(0))) {
            folders.add(videoFolder);
        }
        List<FolderFile> roots = new ArrayList<>();
        for (File folder : folders) {
            FolderFile root = new FolderFile(folder);
            root.setSortOrder(1);
            // Both roots can be unchecked only when the video has no path.
            root.setChecked(videoFolder != null && isInside(videoFolder, folder));
            roots.add(root);
        }
        return roots;
    }

    private static boolean isInside(File file, File folder) {
        // The appended "/" keeps "/storage/emulated/01" from matching "/storage/emulated/0". A
        // folder equal to the root also counts as inside.
        return (file.getPath() + "/").startsWith(folder.getPath() + "/");
    }
}
