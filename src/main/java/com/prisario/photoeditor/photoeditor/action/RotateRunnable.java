/*
 * Holds a PhotoView and an angle so a rotation can be queued and run later. run() passes the
 * stored angle to PhotoView.rotate.
 */
package com.prisario.photoeditor.photoeditor.action;

import com.prisario.photoeditor.view.PhotoView;

final class RotateRunnable implements Runnable {
    final RotateAction action;
    final float angle;
    final PhotoView view;

    RotateRunnable(RotateAction rotateAction, PhotoView photoView, float f) {
        this.action = rotateAction;
        this.view = photoView;
        this.angle = f;
    }

    @Override
    public final void run() {
        this.view.rotate(this.angle);
    }
}
