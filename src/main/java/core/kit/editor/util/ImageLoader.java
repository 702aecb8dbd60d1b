/*
 * Decodes a file path and adds the result as a new BitmapSticker to the given StickerView.
 */
package core.kit.editor.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prisario.photoeditor.myview.sticker.BitmapSticker;
import com.prisario.photoeditor.myview.sticker.StickerView;

/**
 * Puts pictures on the collage's sticker layer.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    /** Adds the cut-out picture at path as a sticker (nothing when it can't be read). */
    public static void applyCutout(Activity activity, String path, StickerView stickerView) {
        // A null path, or a file that BitmapFactory cannot decode, gives a null bitmap, and then
        // no sticker is added.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            stickerView.addSticker(new BitmapSticker(bitmap));
        }
    }
}
