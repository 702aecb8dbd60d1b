/*
 * Starts the photo editor screen on a picture's URI, carried as the intent's data; the editor's
 * result comes back to the calling activity under the given request code.
 */
package lib.photo.editor.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.prisario.photoeditor.ui.PhotoEditorActivity;

/**
 * Opens a picture in the photo editor for a result.
 */
public final class EditorLauncher {
    private EditorLauncher() {
    }

    public static void launch(Activity activity, Uri uri, int requestCode) {
        Intent intent = new Intent(activity, PhotoEditorActivity.class);
        intent.setData(uri);
        activity.startActivityForResult(intent, requestCode);
    }
}
