/*
 * Keeps text, colour, size and alignment, and lays the text out in a StaticLayout as wide as its
 * widest line. The layout is built lazily on the first size request or draw, and only resizeText
 * rebuilds it. Changes made by the setters therefore reach the sticker's size and drawing only
 * after resizeText is called.
 */
package com.prisario.photoeditor.myview.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A text sticker: its text in one colour, size (sp) and alignment; resizeText fits its box to the
 * text after a change.
 */
public class StickerText extends Sticker {
    private final Context context;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout layout;

    public StickerText(Context context, int color) {
        this.context = context;
        // A colour of 0 is replaced with a fixed default, and a shadow of radius 3 with no offset
        // is drawn around every glyph.
        paint.setColor(color == 0 ? 0xFFFFFFFF : color);
        paint.setShadowLayer(3, 0, 0, 0xFF000000);
        setTextSize(24);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setTextSize(float sp) {
        // sp is converted to pixels with the display's scaledDensity, so the user's font scale
        // also applies; for example, 24 sp at scaledDensity 3 is 72 px.
        paint.setTextSize(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextAlign(Layout.Alignment align) {
        this.align = align;
    }

    public Layout.Alignment getTextAlign() {
        return align;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public int getTextColor() {
        return paint.getColor();
    }

    public void resizeText() {
        // Starts at 1, so empty text still gets a 1 px wide layout.
        int width = 1;
        for (String line : text.split("\n")) {
            // ceil rounds each measured width up so the layout does not wrap the line; for
            // example, lines measuring 120.3 and 98 px give 121.
            width = Math.max(width, (int) Math.ceil(paint.measureText(line)));
        }
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width).setAlignment(align).build();
    }

    @Override
    public int getWidth() {
        // Built on the first request if resizeText has not run yet.
        if (layout == null) {
            resizeText();
        }
        return layout.getWidth();
    }

    @Override
    public int getHeight() {
        if (layout == null) {
            resizeText();
        }
        return layout.getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (layout == null) {
            resizeText();
        }
        layout.draw(canvas);
    }
}
