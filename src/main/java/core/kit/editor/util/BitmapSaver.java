/*
 * Compresses a bitmap into a file at quality 100 after making the parent folders. Returns
 * compress's result, or false on an I/O error.
 */
package core.kit.editor.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap to a file (best quality), then recycles it when asked.
 */
public final class BitmapSaver {
    private BitmapSaver() {
    }

    public static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean recycle) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (recycle) {
                // Runs in finally, so with recycle true the bitmap is recycled whether the write
                // succeeded or failed, and the caller must not use it afterwards.
                bitmap.recycle();
            }
        }
    }
}
