/*
 * Stand-in for the device's media scanner (the host's part that Robolectric lacks; Robolectric's
 * MediaScannerConnection only records the paths and never answers), as a Robolectric shadow:
 * scanFile indexes each file into the media store stand-in (MediaStoreProvider), drops the rows of
 * a path whose file is gone, and answers the callback with the file's uri (null when gone).
 */
package host;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class MediaScanner {

    /**
     * The scan runs on the calling thread and the callback is answered before scanFile returns,
     * and the mimeTypes are ignored; on a device the scan is asynchronous and the callback comes
     * on another thread.
     */
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        ContentResolver resolver = context.getContentResolver();
        Uri files = MediaStore.Files.getContentUri("external");
        for (String path : paths) {
            Uri uri = null;
            if (!new File(path).isFile()) {
                resolver.delete(files, "_data = ?", new String[]{path});
            } else {
                try (Cursor cursor = resolver.query(files, new String[]{"_id"}, "_data = ?", new String[]{path}, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        uri = ContentUris.withAppendedId(files, cursor.getLong(0));
                    }
                }
                if (uri == null) {
                    ContentValues values = new ContentValues();
                    values.put("_data", path);
                    uri = resolver.insert(files, values);
                }
            }
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
