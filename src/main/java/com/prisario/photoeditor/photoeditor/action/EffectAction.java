/*
 * Base for the effect bar's tools, built from the layout as TextViews. The bar calls begin, which
 * stores the PhotoEditor host and calls the subclass's applyEffect setup, and later end, which
 * calls releaseEffect and hides the shared tool views. While a tool is open, subclasses send edits
 * to the host through applyEffect (preview) or commitEffect (push, or preview when isCropPreview
 * allows). The static flags effectChanged and effectSelected are shared by all tools and are read
 * elsewhere.
 */
package com.prisario.photoeditor.photoeditor.action;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.prisario.photoeditor.photoeditor.core.PhotoEditor;
import com.prisario.photoeditor.photoeditor.history.EditOperation;

/**
 * A tool in the effects bar. The bar opens it with begin, which calls applyEffect, and closes it
 * with end, which calls releaseEffect; in between the tool edits the picture through
 * applyEffect (a pending edit, while the tool's values change) or commitEffect.
 */
public abstract class EffectAction extends TextView {
    /**
     * True once an open tool has changed the picture.
     */
    public static boolean effectChanged;
    /**
     * True while a tool is open.
     */
    public static boolean effectSelected;
    /**
     * Set by begin, so the edit methods work only after the tool has been opened.
     */
    protected PhotoEditor host;

    public EffectAction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void begin(PhotoEditor host) {
        this.host = host;
        // Set before applyEffect, so the flag is already true while the tool sets itself up.
        effectSelected = true;
        applyEffect();
    }

    public final void end() {
        // The tool lets go of its views, such as slider listeners, before they are hidden.
        releaseEffect();
        ViewFactory.hideViews();
        effectSelected = false;
    }

    /**
     * Sets the tool up when it opens.
     */
    public abstract void applyEffect();

    /**
     * Lets the tool go when it closes.
     */
    public abstract void releaseEffect();

    /**
     * Whether the picture shows the tool's edit while the tool is open; the crop tool shows the
     * whole picture under its frame instead.
     */
    public boolean isCropPreview() {
        return true;
    }

    /**
     * The open tool's edit changed: with show, the picture shows it at once as the pending edit
     * (in place of the tool's earlier one), which becomes a step of the history when the tool
     * closes.
     */
    protected final void applyEffect(EditOperation effect, boolean show) {
        // Set even when nothing is shown, so a change still counts as made.
        effectChanged = true;
        if (show) {
            host.preview(effect);
        }
    }

    /**
     * With done the edit goes into the history; without, it only shows as pending.
     */
    protected final void commitEffect(EditOperation effect, boolean done) {
        effectChanged = true;
        if (done) {
            // Goes straight into the history; the tools shown queue this for when they close.
            host.push(effect);
        } else if (isCropPreview()) {
            host.preview(effect);
        }
    }
}
