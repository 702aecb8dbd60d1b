/*
 * Static helpers turn a frame's colour and width into a transparent GradientDrawable with a
 * stroke, and report the frame's fixed size.
 */
package frame;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.prisario.photoeditor.entity.FrameBean;

/**
 * Draws a frame (FrameBean.Frame) as a drawable: a band of its colour, as wide as its width, at
 * the edges of a picture of the frame's own size.
 */
public final class FrameDrawer {
    private FrameDrawer() {
    }

    public static Drawable getDrawable(Context context, FrameBean.Frame frame) {
        GradientDrawable drawable = new GradientDrawable();
        // A transparent fill lets the picture show through inside the band.
        drawable.setColor(Color.TRANSPARENT);
        // A stroke is centred on the drawable's edge, so half of it falls outside the bounds.
        // Doubling makes the visible band equal to the width: width 10 gives a stroke of 20, 10 of
        // it inside.
        drawable.setStroke(frame.getWidth() * 2, frame.getColor());
        return drawable;
    }

    /** The frame's own size, width and height. */
    public static int[] getSize(Context context, FrameBean.Frame frame) {
        // Every frame gets the same square FrameBean.Frame.SIZE; the frame argument is not read.
        return new int[]{FrameBean.Frame.SIZE, FrameBean.Frame.SIZE};
    }
}
