/*
 * Builds the shape panel, which applies one of PhotoCell's three shapes through apply. If a cell
 * is selected, only that cell changes; if none is, every cell changes. onShown turns on the view's
 * highlighting and hide turns it off, so the dimming only lasts while the panel is open.
 */
package collagetools;

import android.app.Activity;
import android.widget.LinearLayout;

import com.prisario.photoeditor.view.collage.CollageView;

import collage.PhotoCell;
import image.photoedit.photogallery.R;
import operation.Operation;

/**
 * The shape of the selected cell (rectangle, rounded, oval), or of every cell when none is
 * selected; while the tool is open the other cells are dimmed.
 */
public class MaskTool extends Operation {
    private final CollageView collageView;

    public MaskTool(Activity activity, CollageView collageView) {
        super(activity);
        this.collageView = collageView;
    }

    @Override
    protected void createContent(LinearLayout column) {
        LinearLayout row = row(column);
        button(row, activity.getString(R.string.collage_shape_rectangle), 0, v -> apply(PhotoCell.SHAPE_RECT));
        button(row, activity.getString(R.string.collage_shape_rounded), 0, v -> apply(PhotoCell.SHAPE_ROUND));
        button(row, activity.getString(R.string.collage_shape_oval), 0, v -> apply(PhotoCell.SHAPE_OVAL));
    }

    /**
     * Compares cells by identity with the selected one. With no selection, the null check makes
     * the condition true for every cell.
     */
    private void apply(int shape) {
        PhotoCell selected = collageView.getSelected();
        for (PhotoCell cell : collageView.getCells()) {
            if (selected == null || cell == selected) {
                cell.setShape(shape);
            }
        }
        // Cell shapes are only drawn on the next draw pass, so the view is invalidated once after
        // all changes.
        collageView.invalidate();
    }

    @Override
    protected void onShown() {
        collageView.setHighlightEnabled(true);
    }

    @Override
    public void hide() {
        super.hide();
        collageView.setHighlightEnabled(false);
    }
}
