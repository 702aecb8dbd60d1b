/*
 * Decodes its JPEG bytes on first use into picture and returns that in place of the input; hold
 * lets releaseAll drop the decoded bitmap, and the next apply decodes again.
 */
package com.prisario.photoeditor.photoeditor.history;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A whole picture as one step of the history, kept as JPEG bytes (a picture edited on another
 * screen, or a snapshot of the edits so far): it replaces the picture below it.
 */
public class EditState extends EditOperation {
    private byte[] jpegData;
    private Bitmap picture;

    public void setJpegData(byte[] jpegData) {
        this.jpegData = jpegData;
        // New bytes make the picture decoded from the old ones stale, so it is dropped.
        release();
    }

    /**
     * Decodes the picture ahead of its first use.
     */
    public void load() {
        if (picture == null && jpegData != null) {
            picture = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
            hold();
        }
    }

    @Override
    public Bitmap apply(Bitmap photo) {
        load();
        // With no bytes, or bytes that fail to decode, the input passes through unchanged.
        return picture != null ? picture : photo;
    }

    @Override
    public void release() {
        super.release();
        picture = null;
    }
}
