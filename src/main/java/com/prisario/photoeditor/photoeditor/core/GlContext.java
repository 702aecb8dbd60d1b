/*
 * A holder that cannot be instantiated; its one method, release, has an empty body, so calling it
 * at any time changes nothing.
 */
package com.prisario.photoeditor.photoeditor.core;

/**
 * Stands in for the GL editor's shared EGL context, which is not in the tree (the GL renderer is
 * not rebuilt; PhotoEditor and the photo view work on bitmaps with Canvas). Without GL there is
 * no context, textures or programs to free, so release has nothing to do: the pictures go with
 * the photos that the callers drop.
 */
public final class GlContext {
    private GlContext() {
    }

    public static void release() {
    }
}
