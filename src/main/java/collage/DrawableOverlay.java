/*
 * Base for overlays: callers set the bounds through setBounds, and subclasses read the protected
 * rect when draw is called.
 */
package collage;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Something drawn over the collage's cells in its bounds (view pixels).
 */
public abstract class DrawableOverlay {
    protected final RectF bounds = new RectF();

    public void setBounds(float left, float top, float right, float bottom) {
        bounds.set(left, top, right, bottom);
    }

    public abstract void draw(Canvas canvas);
}
