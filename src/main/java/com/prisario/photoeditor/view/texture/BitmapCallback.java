/*
 * Implementers must check for null before using the bitmap passed to onResult.
 */
package com.prisario.photoeditor.view.texture;

import android.graphics.Bitmap;

/**
 * Receives the edited picture the editor hands out, or null when it has none.
 */
public interface BitmapCallback {
    void onResult(Bitmap bitmap);
}
