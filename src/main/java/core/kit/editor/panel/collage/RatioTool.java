/*
 * Ratio panel that resizes the collage to the largest width and height with the chosen ratio that
 * fit inside collage_parent. The size is passed to GridCollageActivity.resizeCollage, and the
 * layout is then asked to lay out again.
 */
package core.kit.editor.panel.collage;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.photoeditor.activity.GridCollageActivity;
import com.prisario.photoeditor.myview.collage.widget.JigsawModelLayout;

import core.kit.editor.panel.base.ToolPanel;
import image.photoedit.photogallery.R;

/**
 * The collage's shape: width to height 1:1, 4:5, 3:4, 2:3, 9:16, 4:3 or 16:9, as large as its
 * place allows.
 */
public class RatioTool extends ToolPanel {
    private static final int[][] RATIOS = {{1, 1}, {4, 5}, {3, 4}, {2, 3}, {9, 16}, {4, 3}, {16, 9}};
    private final JigsawModelLayout layout;

    public RatioTool(Activity activity, JigsawModelLayout layout) {
        super(activity);
        this.layout = layout;
    }

    @Override
    protected View createView() {
        LinearLayout column = column();
        LinearLayout row = row(column);
        for (final int[] ratio : RATIOS) {
            button(row, ratio[0] + ":" + ratio[1], 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    apply(ratio[0], ratio[1]);
                }
            });
        }
        return column;
    }

    private void apply(int w, int h) {
        View parent = activity.findViewById(R.id.collage_parent);
        // The collage first takes the full width. If the matching height does not fit, the height
        // is capped and the width is derived from it instead. For a 1080x1500 parent at 9:16, the
        // height would be 1080*16/9 = 1920, which is more than 1500. So the height becomes 1500
        // and the width 1500*9/16 = 843, using integer division.
        int width = parent.getWidth();
        int height = width * h / w;
        if (height > parent.getHeight()) {
            height = parent.getHeight();
            width = height * w / h;
        }
        ((GridCollageActivity) activity).resizeCollage(width, height, false);
        layout.requestLayout();
    }
}
