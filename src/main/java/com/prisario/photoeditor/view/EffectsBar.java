/*
 * Wires itself in setPhotoEditor, which must run before any tap: it attaches ViewFactory to the
 * root view and the photo view and sends clicks on every EffectAction child to onClick. At most
 * one tool is open, held in openAction. onClick, close and doBackOperation all end a tool through
 * close, which applies the pending edit on photoEditor after ending it.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.photoeditor.photoeditor.action.EffectAction;
import com.prisario.photoeditor.photoeditor.action.ViewFactory;
import com.prisario.photoeditor.photoeditor.core.PhotoEditor;

/**
 * The row of tools (EffectAction children from the layout). A tap opens a tool, closing the open
 * one first; a tap on the open tool closes it. Closing a tool keeps its edit.
 */
public class EffectsBar extends LinearLayout implements View.OnClickListener {
    private PhotoEditor photoEditor;
    private EffectAction openAction;

    public EffectsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setPhotoEditor(PhotoEditor photoEditor) {
        this.photoEditor = photoEditor;
        ViewFactory.attach(getRootView(), photoEditor.getPhotoView());
        for (int i = 0; i < getChildCount(); i++) {
            // Children that are not EffectAction get no listener and are never opened.
            if (getChildAt(i) instanceof EffectAction) {
                getChildAt(i).setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        EffectAction action = (EffectAction) v;
        // Read before close clears openAction, so a second tap on the open tool only closes it.
        boolean wasOpen = action == openAction;
        close(null);
        if (!wasOpen) {
            openAction = action;
            action.setSelected(true);
            action.begin(photoEditor);
        }
    }

    /**
     * Closes the open tool, if any, its pending edit becoming a step of the history, then runs
     * after (which may be null) once the bar has settled.
     */
    public final void close(Runnable after) {
        if (openAction != null) {
            EffectAction action = openAction;
            // Cleared before end runs, so the bar already has no open tool while the tool ends.
            openAction = null;
            action.setSelected(false);
            action.end();
            // The edit is applied after the tool has ended.
            photoEditor.apply(null);
        }
        if (after != null) {
            // Posted rather than run at once, so after runs on a later pass of the main thread,
            // once the bar has settled.
            post(after);
        }
    }

    /**
     * Back closes the open tool; with none open, after runs.
     */
    public final void doBackOperation(Runnable after) {
        if (openAction != null) {
            close(null);
        } else {
            // Unlike close, after must not be null here; it runs at once, not posted.
            after.run();
        }
    }
}
