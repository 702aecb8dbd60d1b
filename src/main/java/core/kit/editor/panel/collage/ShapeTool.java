/*
 * Shape panel with one button per entry in NAMES. A tap passes the button's index to the layout's
 * setShapeType.
 */
package core.kit.editor.panel.collage;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.photoeditor.myview.collage.widget.JigsawModelLayout;

import core.kit.editor.panel.base.ToolPanel;
import image.photoedit.photogallery.R;

/**
 * The cells' shape: rectangle, oval, diamond or rounded square.
 */
public class ShapeTool extends ToolPanel {
    private static final int[] NAMES = {R.string.collage_shape_rectangle, R.string.collage_shape_oval, R.string.collage_shape_diamond, R.string.collage_shape_rounded};
    private final JigsawModelLayout layout;

    public ShapeTool(Activity activity, JigsawModelLayout layout) {
        super(activity);
        this.layout = layout;
    }

    @Override
    protected View createView() {
        LinearLayout column = column();
        LinearLayout row = row(column);
        // The index i is the shape type sent to the layout, so the order of NAMES decides which
        // type each button selects.
        for (int i = 0; i < NAMES.length; i++) {
            final int type = i;
            button(row, activity.getString(NAMES[i]), 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout.setShapeType(type);
                }
            });
        }
        return column;
    }
}
