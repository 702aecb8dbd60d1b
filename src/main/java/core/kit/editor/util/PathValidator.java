/*
 * Checks a path by reading only the image header, and shows a toast for every failure.
 */
package core.kit.editor.util;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.lb.library.ToastUtil;

import java.io.File;

import image.photoedit.photogallery.R;

/**
 * Whether a picked path is a picture that can be read; says so when it is not.
 */
public final class PathValidator {
    private PathValidator() {
    }

    public static boolean isValid(Context context, String path) {
        if (path != null && new File(path).isFile()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A bounds-only decode allocates no pixels. A file that is not a readable image leaves
            // outWidth and outHeight at -1.
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                return true;
            }
        }
        // Reached alike for a null path, a missing file or an unreadable image.
        ToastUtil.showToast(context, R.string.image_load_failed);
        return false;
    }
}
