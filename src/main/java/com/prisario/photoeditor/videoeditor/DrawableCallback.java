/*
 * Receives the finished thumbnail strip from ThumbnailTask, which calls it from its background
 * thread.
 */
package com.prisario.photoeditor.videoeditor;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    void onDrawableLoaded(Drawable drawable);
}
