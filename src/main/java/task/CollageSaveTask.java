/*
 * Adds nothing to ExportTask: the view is drawn through the inherited draw, with the same size,
 * scale and file rules.
 */
package task;

import android.view.View;

/**
 * Saves what a collage or freestyle editor shows (its canvas view with the frame, drawing and
 * stickers over it) as an ExportTask.
 */
public class CollageSaveTask extends ExportTask {
    public CollageSaveTask(View view, int width, int height, float scale, String dir, String format) {
        super(view, width, height, scale, dir, format);
    }
}
