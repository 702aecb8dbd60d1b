/*
 * Slider panel for the collage's cell spacing (0 to 40), outer margin (0 to 60) and corner radius
 * (0 to 100). Each slide pushes its value straight to the JigsawModelLayout. reset moves the
 * sliders back to the layout's current values.
 */
package core.kit.editor.panel.collage;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.prisario.photoeditor.myview.collage.widget.JigsawModelLayout;
import com.prisario.photoeditor.myview.collage.widget.JigsawModelView;

import core.kit.editor.panel.base.ToolPanel;
import image.photoedit.photogallery.R;

/**
 * The collage's borders: the space between cells, the margin around them and the cells' corner
 * radius.
 */
public class BorderTool extends ToolPanel {
    private final JigsawModelLayout layout;
    private SeekBar spacingBar;
    private SeekBar marginBar;
    private SeekBar radiusBar;

    public BorderTool(Activity activity, JigsawModelLayout layout) {
        super(activity);
        this.layout = layout;
    }

    @Override
    protected View createView() {
        LinearLayout column = column();
        // The slider starts at the layout's spacing. Each slide relays the cells out at the
        // layout's current size with the new spacing.
        spacingBar = slider(column, R.string.collage_border_spacing, 40, layout.getSpacing(), new OnSlide() {
            @Override
            protected void onSlide(int value) {
                layout.relayoutViews(value, layout.getWidth(), layout.getHeight());
            }
        });
        // The margin's current value is read from the left padding.
        marginBar = slider(column, R.string.collage_border_margin, 60, layout.getPaddingLeft(), new OnSlide() {
            @Override
            protected void onSlide(int value) {
                layout.setInset(value, layout.getWidth(), layout.getHeight());
            }
        });
        radiusBar = slider(column, R.string.collage_border_radius, 100, 0, new OnSlide() {
            @Override
            protected void onSlide(int value) {
                layout.setCornerRadius(value);
                // The radius goes to the layout and also to every JigsawModelView child, so
                // existing cells change shape too.
                for (int i = 0; i < layout.getChildCount(); i++) {
                    View child = layout.getChildAt(i);
                    if (child instanceof JigsawModelView) {
                        ((JigsawModelView) child).setCornerRadius(value);
                    }
                }
            }
        });
        return column;
    }

    /** Shows the collage's present values again. */
    public void reset() {
        // The bars exist only after createView, and all are made together, so checking one covers
        // the others. setProgress here does not call onSlide because the change is not from the
        // user.
        if (spacingBar != null) {
            spacingBar.setProgress(layout.getSpacing());
            marginBar.setProgress(layout.getPaddingLeft());
        }
    }
}
