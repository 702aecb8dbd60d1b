/*
 * Runnable that, when run, starts the slide show on the PhotoPreviewActivity it was built with.
 */
package com.prisario.gallery.activity;

final class PhotoPreviewRunnable implements Runnable {
    final PhotoPreviewActivity activity;

    PhotoPreviewRunnable(PhotoPreviewActivity photoPreviewActivity) {
        this.activity = photoPreviewActivity;
    }

    @Override
    public final void run() {
    	activity.startSlideShow();
    }
}
