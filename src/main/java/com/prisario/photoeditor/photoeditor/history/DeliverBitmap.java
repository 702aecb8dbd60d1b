/*
 * Second half of CaptureBitmap: posted to the photo view, it passes the captured bitmap, which may
 * be null, to the waiting callback.
 */
package com.prisario.photoeditor.photoeditor.history;

import android.graphics.Bitmap;

final class DeliverBitmap implements Runnable {
    final CaptureBitmap parent;
    final Bitmap bitmap;

    DeliverBitmap(CaptureBitmap parent, Bitmap bitmap) {
        this.parent = parent;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        this.parent.callback.onResult(this.bitmap);
    }
}
