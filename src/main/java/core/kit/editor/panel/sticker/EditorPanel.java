/*
 * Adapts ToolPanel's show and hide to calls that carry an animate flag, which both ignore: show
 * forwards only firstTime, and hide(animate) calls the plain hide.
 */
package core.kit.editor.panel.sticker;

import android.app.Activity;

import core.kit.editor.panel.base.ToolPanel;

/**
 * A sticker editor's panel: shown over the other tools, closed by back.
 */
public abstract class EditorPanel extends ToolPanel {
    protected EditorPanel(Activity activity) {
        super(activity);
    }

    /** animate is for the panel's entrance; firstTime when it was just made. */
    public void show(boolean animate, boolean firstTime) {
        show(firstTime);
    }

    public void hide(boolean animate) {
        hide();
    }
}
