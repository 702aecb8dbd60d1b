/*
 * A static helper with no instances that posts a runnable to run on the view's next animation
 * frame, on the UI thread.
 */
package com.prisario.photoeditor.view.photoview;

import android.view.View;

/**
 * Runs a step of an animation on the view's next frame.
 */
final class AnimationCompat {
    private AnimationCompat() {
    }

    static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
