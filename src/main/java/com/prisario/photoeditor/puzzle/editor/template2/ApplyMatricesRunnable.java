/*
 * Restores each cell's sticker matrix from a map keyed by the cell's selected image, as built by
 * TemplatePanel.saveState. It runs later on the UI thread, queued through a post on the sticker
 * view.
 */
package com.prisario.photoeditor.puzzle.editor.template2;

import android.graphics.Matrix;

import com.prisario.photoeditor.puzzle.editor.PuzzleCell;
import com.prisario.photoeditor.view.sticker.StickerItem;

import java.util.Map;

final class ApplyMatricesRunnable implements Runnable {

    final TemplatePanel panel;
    final Object state;

    ApplyMatricesRunnable(TemplatePanel templatePanel, Object state) {
        panel = templatePanel;
        this.state = state;
    }

    @Override
    public final void run() {
        if (this.state != null) {
            Map map = (Map) state;
            // A size mismatch skips the whole restore rather than applying part of it. One cause
            // is a cell that had no sticker when the state was saved.
            if (panel.templates.size() == map.size()) {
                for (Object obj : panel.templates) {
                    PuzzleCell cell = (PuzzleCell) obj;
                    StickerItem stickerView = cell.getStickerView();
                    if (stickerView != null) {
                        stickerView.setMatrix((Matrix) map.get(cell.getSelectImage()));
                    }
                }
            }
        }
    }
}
