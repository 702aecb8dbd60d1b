/*
 * Holds a PhotoView and two offsets so a flip can be queued and run later. run() passes the x
 * offset first and the y offset second to PhotoView.flip.
 */
package com.prisario.photoeditor.photoeditor.action;

import com.prisario.photoeditor.view.PhotoView;

final class FlipRunnable implements Runnable {
    final PhotoView view;
    final float offsetY;
    final float offsetX;

    final FlipAction action;

    FlipRunnable(FlipAction flipAction, PhotoView photoView, float f, float f2) {
        this.action = flipAction;
        this.view = photoView;
        this.offsetX = f;
        this.offsetY = f2;
    }

    @Override
    public final void run() {
        this.view.flip(this.offsetX, this.offsetY);
    }
}
