package com.prisario.photoeditor.view.photoview;

/**
 * Settings shared by the photo loading code.
 */
public final class PhotoViewConfig {
    /**
     * Whether cursors opened for the media store look-ups are closed after use.
     */
    public static boolean closeCursor = true;
}
