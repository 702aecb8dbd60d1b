/*
 * Gives one collage cell four buttons that act on its photo through the shared JigsawModelLayout:
 * rotate, flip horizontally, flip vertically and delete. attachView stores the cell and opens the
 * panel. Each click reads the stored cell at that moment, so the buttons always act on the cell
 * attached last. Deleting closes the panel through collapse(true), which tells the listener.
 */
package core.kit.editor.panel.collage;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.photoeditor.myview.collage.widget.JigsawModelLayout;
import com.prisario.photoeditor.myview.collage.widget.JigsawModelView;

import core.kit.editor.panel.base.ToolPanel;
import image.photoedit.photogallery.R;

/**
 * The selected cell's tools: turn its picture, mirror it either way, or take it out of the
 * collage (while more than one is left). The listener hears when the panel opens and closes.
 */
public class TransformTool extends ToolPanel {
    /**
     * attachView calls onPanelOpened every time. onPanelClosed comes only from collapse with
     * notify true.
     */
    public interface Listener {
        void onPanelOpened();

        void onPanelClosed();
    }

    private final JigsawModelLayout layout;
    private final Listener listener;
    /**
     * Null until attachView first runs. Each click calls target.getPhoto(), so a cell must be
     * attached before any button is clicked.
     */
    private JigsawModelView target;

    public TransformTool(Activity activity, JigsawModelLayout layout, Listener listener) {
        super(activity);
        this.layout = layout;
        this.listener = listener;
    }

    @Override
    protected View createView() {
        LinearLayout column = column();
        LinearLayout row = row(column);
        button(row, activity.getString(R.string.collage_transform_rotate), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.rotatePhoto(target.getPhoto());
            }
        });
        button(row, activity.getString(R.string.collage_transform_flip_h), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The horizontal button passes true and the vertical button passes false.
                layout.flipPhoto(target.getPhoto(), true);
            }
        });
        button(row, activity.getString(R.string.collage_transform_flip_v), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.flipPhoto(target.getPhoto(), false);
            }
        });
        button(row, activity.getString(R.string.collage_transform_delete), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A collage keeps at least one photo. With a single photo left, the click does
                // nothing and the panel stays open.
                if (layout.getPhotoCount() > 1) {
                    layout.removePhoto(target.getPhoto());
                    // After the removal the panel closes, and because notify is true the listener
                    // hears onPanelClosed.
                    collapse(true);
                }
            }
        });
        return column;
    }

    /** Opens the panel for a cell. */
    public void attachView(JigsawModelView view) {
        // Set before show, so a click right after opening already finds this cell. Attaching
        // another cell while open only retargets the buttons and calls onPanelOpened again.
        target = view;
        show(false);
        listener.onPanelOpened();
    }

    /** Closes the panel when open, telling the listener when notify; true when it closed. */
    public boolean collapse(boolean notify) {
        // When already closed there is no hide and no listener call, and false tells the caller
        // that nothing was closed.
        if (!isShowing()) {
            return false;
        }
        hide();
        if (notify) {
            listener.onPanelClosed();
        }
        return true;
    }

    /**
     * isExpanded and isPanelOpen both just report ToolPanel's isShowing.
     */
    public boolean isExpanded() {
        return isShowing();
    }

    public boolean isPanelOpen() {
        return isShowing();
    }
}
