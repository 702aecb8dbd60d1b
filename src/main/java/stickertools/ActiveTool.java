/*
 * Maps the editors' open, close and isOpened calls on a sticker panel onto ToolPanel's show, hide
 * and isShowing, so each subclass only has to supply the view; firstTime is handed to show
 * unchanged.
 */
package stickertools;

import android.app.Activity;

import core.kit.editor.panel.base.ToolPanel;

/**
 * A sticker panel of the collage and freestyle editors (the sticker library, the text's style),
 * opened over the editor's menu; one is the active one at a time.
 */
public abstract class ActiveTool extends ToolPanel {
    protected ActiveTool(Activity activity) {
        super(activity);
    }

    /** Opens the panel; firstTime: it was just made. */
    public void open(boolean animate, boolean firstTime) {
        show(firstTime);
    }

    public void close(boolean animate) {
        hide();
    }

    public boolean isOpened() {
        return isShowing();
    }
}
