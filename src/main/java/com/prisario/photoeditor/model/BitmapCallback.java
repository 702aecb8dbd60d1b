/*
 * Receives a decoded bitmap, which BitmapLoadTask passes even when it is null.
 */
package com.prisario.photoeditor.model;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
