/*
 * Looks up a file path in the media store to get a content uri, falling back to a file uri. It
 * then starts the gallery's PhotoPreviewIntentActivity on that uri with ACTION_VIEW and an image
 * type.
 */
package core.kit.editor.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.gallery.activity.PhotoPreviewIntentActivity;

import java.io.File;

/**
 * Opens a saved picture in the gallery's viewer.
 */
public final class ImageNavigator {
    private ImageNavigator() {
    }

    /** The media store's uri of the file at path, or its file uri while it has none. */
    private static Uri uriOf(Activity activity, String path) {
        Uri files = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Matches the DATA column exactly against the path. Try-with-resources closes the cursor
        // and skips the close when the cursor is null.
        try (Cursor cursor = activity.getContentResolver().query(files, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + " = ?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The first match's _ID appended to the images uri, so id 42 gives a content uri
                // ending in /42.
                return ContentUris.withAppendedId(files, cursor.getLong(0));
            }
        }
        return Uri.fromFile(new File(path));
    }

    public static void openViewer(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setClass sends the intent to the gallery's own viewer instead of letting the system
        // choose an app.
        intent.setClass(activity, PhotoPreviewIntentActivity.class);
        intent.setDataAndType(uriOf(activity, path), "image/*");
        activity.startActivity(intent);
    }
}
