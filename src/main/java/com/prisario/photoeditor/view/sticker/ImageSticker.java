/*
 * Wraps a bitmap in a BitmapDrawable as the sticker's picture and remembers the file path it came
 * from, so reload can decode that file again.
 */
package com.prisario.photoeditor.view.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

/**
 * A picture on a StickerView, with the file it was loaded from (type 0 a photo or cutout, 1 a
 * sticker of the library: both are drawn alike).
 */
public class ImageSticker extends StickerItem {
    private String path;

    public ImageSticker(Context context, Bitmap bitmap, String path, int type) {
        this.path = path;
        setDrawable(new BitmapDrawable(context.getResources(), bitmap));
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Loads the sticker's file again, into the same box. */
    void reload(Context context) {
        // decodeFile returns null when the file is missing or cannot be decoded, and the old
        // picture is then kept.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            // setDrawable leaves the width, height and matrix alone, so the new picture fills the
            // same box.
            setDrawable(new BitmapDrawable(context.getResources(), bitmap));
        }
    }
}
