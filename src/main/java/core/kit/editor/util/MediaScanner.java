/*
 * Scanning starts in the constructor, so creating the object is the whole call; the single path
 * and mime type go to MediaScannerConnection.scanFile.
 */
package core.kit.editor.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Has the media store index a saved file; the listener (may be null) hears its uri.
 */
public class MediaScanner {
    public MediaScanner(Context context, File file, String mimeType, MediaScannerConnection.OnScanCompletedListener listener) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{mimeType}, listener);
    }
}
