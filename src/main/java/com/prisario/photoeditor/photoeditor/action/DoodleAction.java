package com.prisario.photoeditor.photoeditor.action;

/**
 * State of the doodle mode that the editor screen reads. The doodle tool itself is not in the
 * tree, so nothing turns the mode on yet.
 */
public final class DoodleAction {
    /**
     * True while the doodle controls replace the undo and redo buttons.
     */
    public static boolean doodling;
    /**
     * True once something was drawn in doodle mode.
     */
    public static boolean doodleChanged;

    private DoodleAction() {
    }
}
