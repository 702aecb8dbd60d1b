/*
 * Frame layout that holds the player's bars and can flip its own visibility.
 */
package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The player's controls over the picture (written for its callers: the class was not in the
 * tree): its top bar (back, title, menu) and bottom bar (times, seek bar, play, scale) come from
 * the layout; a tap on the picture shows or hides them.
 */
public class VideoOverlayView extends FrameLayout {
    public VideoOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void toggle() {
        // GONE rather than INVISIBLE also frees the space, and the hidden view takes no taps, so
        // they reach the views behind it.
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}
