/*
 * The order of the constants sets their ordinals; ShapePathBuilder draws every constant beyond the
 * first three as the star.
 */
package com.prisario.photoeditor.myview.editor.cutout;

/**
 * The shapes that the cutout's shape mode keeps: a circle, a square, a heart and a star.
 */
public enum ShapeType {
    SHAPE_ONE, SHAPE_TWO, SHAPE_THREE, SHAPE_FOUR
}
