/*
 * Three buttons set the selected photo's shape to one of LayoutItem's shape constants and redraw;
 * with nothing selected, a tap does nothing.
 */
package operation;

import android.app.Activity;
import android.widget.LinearLayout;

import com.prisario.photoeditor.view.freestyle.FreeStyleView;

import collage.LayoutItem;
import image.photoedit.photogallery.R;

/**
 * The selected photo's shape: rectangle, rounded or oval.
 */
public class ShapeOperation extends Operation {
    private final FreeStyleView freeStyleView;

    public ShapeOperation(Activity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.freeStyleView = freeStyleView;
    }

    @Override
    protected void createContent(LinearLayout column) {
        LinearLayout row = row(column);
        button(row, activity.getString(R.string.collage_shape_rectangle), 0, v -> apply(LayoutItem.SHAPE_RECT));
        button(row, activity.getString(R.string.collage_shape_rounded), 0, v -> apply(LayoutItem.SHAPE_ROUND));
        button(row, activity.getString(R.string.collage_shape_oval), 0, v -> apply(LayoutItem.SHAPE_OVAL));
    }

    /**
     * Invalidating the view draws the new shape at once; otherwise the change would wait for the
     * next redraw.
     */
    private void apply(int shape) {
        LayoutItem selected = freeStyleView.getSelected();
        if (selected != null) {
            selected.setShape(shape);
            freeStyleView.invalidate();
        }
    }
}
