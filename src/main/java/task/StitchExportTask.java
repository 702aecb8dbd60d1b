package task;

import com.prisario.photoeditor.view.stitch.StitchView;

/**
 * Saves the stitch editor's whole long picture (every photo, not only the part scrolled into
 * view) as an ExportTask: View.draw draws the content from its start, whatever the scroll.
 */
public class StitchExportTask extends ExportTask {
    public StitchExportTask(StitchView view, int width, int height, float scale, String dir, String format) {
        super(view, width, height, scale, dir, format);
    }
}
