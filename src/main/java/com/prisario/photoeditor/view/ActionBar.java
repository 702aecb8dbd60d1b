/*
 * Looks its buttons up by id among its own children, so btn_back, action_undo, action_redo and
 * action_save must be in its layout before setButtonsState or the two perform methods run;
 * setClickAction does the same for whatever id it is given. Each job is a Runnable wrapped in
 * ClickAction.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import image.photoedit.photogallery.R;

/**
 * The editor's top bar: back, undo, redo and save. The screen gives each button its job with
 * setClickAction.
 */
public class ActionBar extends LinearLayout {

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setClickAction(int id, Runnable action) {
        // Each call replaces the view's earlier listener; the Runnable then runs on every tap.
        findViewById(id).setOnClickListener(new ClickAction(action));
    }

    /**
     * Undo and save can be used while there is an edit to undo, redo while there is one to redo.
     */
    public final void setButtonsState(boolean canUndo, boolean canRedo) {
        findViewById(R.id.action_undo).setEnabled(canUndo);
        findViewById(R.id.action_redo).setEnabled(canRedo);
        findViewById(R.id.action_save).setEnabled(canUndo);
    }

    /**
     * Does what a tap on the back button does.
     */
    public final void doBackOperation() {
        // performClick runs whatever listener setClickAction gave the back button.
        findViewById(R.id.btn_back).performClick();
    }

    /**
     * Does what a tap on the save button does: the edits are saved instead of being lost.
     */
    public final void discardChanges() {
        // Goes through the same listener as a tap, so the screen's save action runs.
        findViewById(R.id.action_save).performClick();
    }

    /**
     * Adapts a Runnable to a click listener, ignoring which view was tapped.
     */
    private static final class ClickAction implements View.OnClickListener {
        private final Runnable action;

        ClickAction(Runnable action) {
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            action.run();
        }
    }
}
