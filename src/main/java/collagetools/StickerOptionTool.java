/*
 * Builds a small panel for the current sticker in a StickerView: a mirror button and a delete
 * button. Mirroring changes the sticker's matrix in place. Deleting removes the sticker and closes
 * the panel through toggle.
 */
package collagetools;

import android.app.Activity;
import android.graphics.PointF;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.photoeditor.view.sticker.StickerItem;
import com.prisario.photoeditor.view.sticker.StickerView;

import core.kit.editor.panel.base.ToolPanel;
import image.photoedit.photogallery.R;

/**
 * The selected picture sticker's options: mirror it, or take it off.
 */
public class StickerOptionTool extends ToolPanel {
    private final StickerView stickerView;

    public StickerOptionTool(Activity activity, StickerView stickerView) {
        super(activity);
        this.stickerView = stickerView;
    }

    @Override
    protected View createView() {
        LinearLayout column = column();
        LinearLayout row = row(column);
        button(row, activity.getString(R.string.collage_transform_flip_h), 0, v -> {
            StickerItem sticker = stickerView.getCurrentSticker();
            if (sticker != null) {
                PointF center = new PointF();
                // Fills center with the sticker's centre in view coordinates; the two float arrays
                // are scratch space for the mapping.
                sticker.getMappedCenterPoint(center, new float[2], new float[2]);
                // Scaling x by -1 about the mapped centre mirrors the sticker while keeping it in
                // the same place. Tapping twice restores it.
                sticker.getMatrix().postScale(-1, 1, center.x, center.y);
                sticker.invalidate();
            }
        });
        button(row, activity.getString(R.string.collage_transform_delete), 0, v -> {
            // The current sticker is passed even if it is null, and the panel then closes whatever
            // happened.
            stickerView.removeSticker(stickerView.getCurrentSticker());
            toggle(false);
        });
        return column;
    }

    /**
     * true shows the panel with show(false); false hides it.
     */
    public void toggle(boolean show) {
        if (show) {
            show(false);
        } else {
            hide();
        }
    }
}
