package core.kit.editor.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lb.library.ToastUtil;
import com.prisario.gallery.activity.PhotoPreviewIntentActivity;

import java.io.File;

import image.photoedit.photogallery.R;

/**
 * Opens a saved picture in the gallery's viewer, or hands a picture to an editing screen for a
 * result.
 */
public final class ImageNavigator {
    private ImageNavigator() {
    }

    /** The media store's uri of the file at path, or its file uri while it has none. */
    private static Uri uriOf(Activity activity, String path) {
        Uri files = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = activity.getContentResolver().query(files, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + " = ?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(files, cursor.getLong(0));
            }
        }
        return Uri.fromFile(new File(path));
    }

    public static void openViewer(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(activity, PhotoPreviewIntentActivity.class);
        intent.setDataAndType(uriOf(activity, path), "image/*");
        activity.startActivity(intent);
    }

    /**
     * Asks for the picture to be edited (type 1: cut out) for a result; the screen that does it
     * is not in this app, so without another app for it the user is told it failed.
     */
    public static void openForResult(Activity activity, String path, int type, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(uriOf(activity, path), "image/*");
        intent.putExtra("TYPE", type);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(activity, R.string.image_load_failed);
        }
    }
}
