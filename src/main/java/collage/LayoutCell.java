/*
 * Places a collage cell from a template's fractional LayoutInfo. The constructor lays the cell out
 * with no margins, and layout can be called again when the collage's size or offsets change.
 */
package collage;

import android.app.Activity;

import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.collage.template.LayoutInfo;
import com.prisario.photoeditor.view.collage.template.Template;

/**
 * A cell made from a template's LayoutInfo: its frame is the info's rectangle in the collage's
 * size less the outer offsets.
 */
public class LayoutCell extends PhotoCell {
    private final LayoutInfo info;

    public LayoutCell(Activity activity, CollageView view, Template template, LayoutInfo info, int width, int height) {
        super(view);
        this.info = info;
        layout(width, height, 0, 0);
    }

    /** Puts the frame where the info says in a width x height collage with offsetX / offsetY margins. */
    public void layout(int width, int height, float offsetX, float offsetY) {
        // The margins come off both sides; e.g. width 1000 with offsetX 50 leaves 900, so an info
        // left of 0.5 puts the frame's left edge at 50 + 450 = 500.
        float w = width - 2 * offsetX;
        float h = height - 2 * offsetY;
        getFrame().set(offsetX + info.getLeft() * w, offsetY + info.getTop() * h,
                offsetX + info.getRight() * w, offsetY + info.getBottom() * h);
    }
}
