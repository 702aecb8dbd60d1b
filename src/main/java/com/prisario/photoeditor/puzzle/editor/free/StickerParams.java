/*
 * Holds one sticker's placement as read from the free-layout XML. Each setter parses a string
 * attribute and leaves its field at 0 when given null. Float.parseFloat or Integer.parseInt throw
 * on non-numeric text, and rotation is integer-only, so a value like "15.5" fails.
 */
package com.prisario.photoeditor.puzzle.editor.free;

public class StickerParams {
    public float width;
    public float centerX;
    public float centerY;
    public float ratio;
    public int rotateDegrees;

    public void setWidth(String width) {
        if (width != null) {
            this.width = Float.parseFloat(width);
        }
    }

    public void setCenterX(String centerX) {
        if (centerX != null) {
            this.centerX = Float.parseFloat(centerX);
        }
    }

    public void setCenterY(String centerY) {
        if (centerY != null) {
            this.centerY = Float.parseFloat(centerY);
        }
    }

    public void setRatio(String ratio) {
        if (ratio != null) {
            this.ratio = Float.parseFloat(ratio);
        }
    }

    public void setRotateDegrees(String rotateDegrees) {
        if (rotateDegrees != null) {
            this.rotateDegrees = Integer.parseInt(rotateDegrees);
        }
    }
}
