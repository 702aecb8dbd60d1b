/*
 * Handles the close button on the free template panel by calling the activity's switchEditor with
 * 0; the panel and the clicked view are not otherwise touched.
 */
package com.prisario.photoeditor.puzzle.editor.template2;

import android.view.View;

import com.prisario.photoeditor.puzzle.editor.PuzzleActivity;

final class ClosePanelListener implements View.OnClickListener {

    final TemplatePanel panel;
    final PuzzleActivity activity;

    ClosePanelListener(TemplatePanel templatePanel, PuzzleActivity puzzleActivity) {
        this.panel = templatePanel;
        this.activity = puzzleActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.switchEditor(0);
    }
}
