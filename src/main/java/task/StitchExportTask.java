package task;

import android.graphics.Canvas;

import com.prisario.photoeditor.view.stitch.StitchView;

/**
 * Saves the stitch editor's whole long picture (every photo, not only the part scrolled into
 * view) as an ExportTask.
 */
public class StitchExportTask extends ExportTask {
    public StitchExportTask(StitchView view, int width, int height, float scale, String dir, String format) {
        super(view, width, height, scale, dir, format);
    }

    @Override
    protected void draw(Canvas canvas) {
        // The view draws its content shifted by its scroll: shifted back, it starts at the first photo.
        canvas.translate(view.getScrollX(), view.getScrollY());
        view.draw(canvas);
    }
}
