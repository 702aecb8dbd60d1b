/*
 * Asks the host for the current bitmap and hands it to a MosaicLaunchCallback bound to the
 * activity; the tool holds no state of its own, so releaseEffect has nothing to undo.
 */
package com.prisario.photoeditor.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.prisario.photoeditor.photoeditor.action.EffectAction;

/**
 * Mosaic tool: opens the mosaic screen on the edited picture. The screen's result comes back to
 * the editor (PhotoEditorActivity.onActivityResult, request 1) as a step of the history, and the
 * tool closes.
 */
public class MosaicAction extends EffectAction {

    public MosaicAction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void applyEffect() {
        // The cast needs the tool to sit in a PhotoEditorActivity; any other context throws
        // ClassCastException.
        host.requestBitmap(new MosaicLaunchCallback((PhotoEditorActivity) getContext()));
    }

    @Override
    public final void releaseEffect() {
    }
}
