/*
 * Runs the doodle tool: opening it makes a fresh red DoodleEffect and a drawing DoodleView, and
 * swaps the undo and redo buttons for the doodle controls. Each finished stroke is added to the
 * effect and the whole effect is shown again as the pending edit. Closing detaches the stroke
 * listener and brings the undo and redo buttons back. The static flags doodling and doodleChanged
 * are shared with other code that reads them.
 */
package com.prisario.photoeditor.photoeditor.action;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import image.photoedit.photogallery.R;
import com.prisario.photoeditor.photoeditor.effects.DoodleEffect;

import java.util.List;

/**
 * Doodle tool: a finger draws red strokes over the picture. While it is open (doodle mode) the
 * doodle controls take the place of the undo and redo buttons; the strokes become one step of the
 * history when it closes.
 */
public class DoodleAction extends EffectAction implements DoodleView.OnStrokeListener {
    /**
     * True while the doodle controls replace the undo and redo buttons.
     */
    public static boolean doodling;
    /**
     * True once something was drawn in doodle mode.
     */
    public static boolean doodleChanged;
    /**
     * One colour serves both the live strokes on the view and the strokes drawn into the picture,
     * so the two match.
     */
    private static final int COLOR = Color.RED;
    private DoodleView doodleView;
    private DoodleEffect effect;

    public DoodleAction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void applyEffect() {
        // A new effect each time the tool opens, so strokes from an earlier session are not
        // carried over.
        effect = new DoodleEffect(COLOR);
        doodleView = ViewFactory.getDoodleView(true, COLOR);
        doodleView.setOnStrokeListener(this);
        setDoodling(true);
        // Cleared on every open, so it tells only whether this session drew anything.
        doodleChanged = false;
    }

    @Override
    public void onStroke(List<PointF> stroke) {
        // The effect keeps every stroke, so showing it again replaces the earlier pending edit
        // with one that includes all strokes.
        effect.addStroke(stroke);
        doodleChanged = true;
        applyEffect(effect, true);
    }

    @Override
    public final void releaseEffect() {
        // Detached first, so a touch after closing cannot add to this effect.
        doodleView.setOnStrokeListener(null);
        setDoodling(false);
    }

    private void setDoodling(boolean on) {
        doodling = on;
        View root = getRootView();
        // Hidden while doodling, so an undo or redo cannot act on the history in the middle of a
        // stroke session.
        root.findViewById(R.id.action_undo).setVisibility(on ? View.GONE : View.VISIBLE);
        root.findViewById(R.id.action_redo).setVisibility(on ? View.GONE : View.VISIBLE);
        root.findViewById(R.id.doodle_controls).setVisibility(on ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.doodle_toolbar).setVisibility(on ? View.VISIBLE : View.GONE);
    }
}
