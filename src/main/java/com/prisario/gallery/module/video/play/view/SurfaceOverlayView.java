/*
 * Plain view made clickable from the start, so click listeners set on it, such as the player's
 * show-or-hide toggle, receive taps.
 */
package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The layer over the video's picture that takes the taps on it (written for its callers: the class
 * was not in the tree).
 */
public class SurfaceOverlayView extends View {
    public SurfaceOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
