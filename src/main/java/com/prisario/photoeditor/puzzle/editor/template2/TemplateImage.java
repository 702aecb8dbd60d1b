/*
 * Placement of one photo slot, parsed from a template XML image tag.
 */
package com.prisario.photoeditor.puzzle.editor.template2;

public final class TemplateImage {

    public float width;
    public float centerX;
    public float centerY;
    public float ratio;
    public int rotate;
}
