/*
 * A FrameLayout with no behaviour of its own; the type names the view that holds the canvas's
 * layers, and it has only the constructor used when inflating from a layout.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The collage or freestyle canvas: holds the photos' view, the drawing, the frame and the
 * stickers; its size is the canvas's (the ratio), its background shows between the photos, and
 * it is what a save draws.
 */
public class CollageParentView extends FrameLayout {
    public CollageParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
