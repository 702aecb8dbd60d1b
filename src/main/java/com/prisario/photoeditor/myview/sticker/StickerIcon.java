/*
 * Pairs a drawable with a corner of the selected sticker and an action. Each draw records the
 * icon's centre from that corner, and isHit tests a tap against the saved centre, so a hit test is
 * only meaningful after the icon has been drawn for the current placement.
 */
package com.prisario.photoeditor.myview.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * An icon on a corner of the selected sticker (gravity 0 top left, 1 top right, 2 bottom left,
 * 3 bottom right) and what a tap on it does.
 */
public class StickerIcon {
    private final Drawable drawable;
    private final int gravity;
    private float padding;
    private IconAction action;
    private float x;
    private float y;

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconPadding(float padding) {
        this.padding = padding;
    }

    public void setIconAction(IconAction action) {
        this.action = action;
    }

    public IconAction getIconAction() {
        return action;
    }

    private float radius() {
        // The drawn radius is 1.2 × padding; with padding 20 the icon is 48 px square.
        return padding * 1.2f;
    }

    /** Draws the icon at its corner of corners (Sticker.getCorners). */
    public void draw(Canvas canvas, float[] corners) {
        // gravity indexes the corner pairs: gravity 3 reads corners[6] and corners[7].
        x = corners[gravity * 2];
        y = corners[gravity * 2 + 1];
        int r = (int) radius();
        if (drawable != null) {
            drawable.setBounds((int) x - r, (int) y - r, (int) x + r, (int) y + r);
            drawable.draw(canvas);
        }
    }

    public boolean isHit(float px, float py) {
        // The touch radius adds half the padding to the drawn radius: padding 20 gives 24 + 10 =
        // 34 px.
        float r = radius() + padding / 2;
        return (px - x) * (px - x) + (py - y) * (py - y) <= r * r;
    }
}
