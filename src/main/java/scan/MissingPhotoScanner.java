/*
 * Collects the media store's known paths, then walks the storage root and every folder that holds
 * a known file, comparing each picture found on disk against that set. walk recurses depth-first
 * and shares one visited set across all roots, so a folder reached both as a listed parent and as
 * a subfolder is read once. The found paths go to MediaScannerConnection before onScanComplete.
 * stop only sets a volatile flag that both loops check.
 */
package scan;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;

import com.prisario.file.mime.MimeTypeResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the photos that the gallery misses (written for its callers: the class was not in the
 * tree): the pictures on the shared storage and in the albums' folders (with their subfolders)
 * that the device's media store does not list, so that the app's scan (ImageScanner, which reads
 * the media store) never shows them. Hidden files and folders and folders with a .nomedia file
 * are passed over, as the media scanner does. Each picture found is handed to the media scanner,
 * so it comes into the gallery; the listener hears the count of pictures looked at and, at the
 * end, the paths found.
 */
public class MissingPhotoScanner {

    public interface ScanListener {
        void onCountChanged(int count);

        void onScanComplete(List results);
    }

    private volatile boolean stopped;
    /**
     * Counts every picture looked at, known or not, and is reported after each one.
     */
    private int count;

    public void stop() {
        stopped = true;
    }

    /**
     * Runs on the caller's thread; a stopped scan reports nothing more.
     */
    public void start(Context context, ScanListener listener) {
        Set<String> known = new HashSet<>();
        Set<File> folders = new HashSet<>();
        folders.add(Environment.getExternalStorageDirectory());
        // Reads only the _data column of every file the external store lists. A null cursor leaves
        // the known set empty, and try-with-resources closes the cursor.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{"_data"}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    known.add(path);
                    // Each known file's parent folder becomes a walk root, besides the storage
                    // root.
                    folders.add(new File(path).getParentFile());
                }
            }
        }
        List<String> found = new ArrayList<>();
        Set<File> visited = new HashSet<>();
        for (File folder : folders) {
            walk(folder, known, visited, found, listener);
            // A stop between roots returns without scanning or reporting the paths found so far.
            if (stopped) {
                return;
            }
        }
        if (!found.isEmpty()) {
            MediaScannerConnection.scanFile(context, found.toArray(new String[0]), null, null);
        }
        listener.onScanComplete(found);
    }

    private void walk(File folder, Set<String> known, Set<File> visited, List<String> found, ScanListener listener) {
        File[] files = folder == null ? null : folder.listFiles();
        // listFiles is null for an unreadable or missing folder. A folder already visited, or one
        // holding .nomedia, is skipped with all its subfolders. visited.add runs before the
        // .nomedia test, so such a folder is also marked and never listed again.
        if (files == null || !visited.add(folder) || new File(folder, ".nomedia").exists()) {
            return;
        }
        for (File file : files) {
            // After a stop, the remaining entries are passed over without work; names starting
            // with a dot are always skipped.
            if (stopped || file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                walk(file, known, visited, found, listener);
            } else if (MimeTypeResolver.getMimeInfo(file.getPath()).type == 4) {
                listener.onCountChanged(++count);
                if (!known.contains(file.getPath())) {
                    found.add(file.getPath());
                }
            }
        }
    }
}
